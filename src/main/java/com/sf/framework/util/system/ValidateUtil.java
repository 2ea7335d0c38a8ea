/*
 * Validates BaseValidate objects by reflection: each field annotation that BaseVal.getBaseVal maps
 * to a validator is checked against that field's value. validateAll covers fields of the class and
 * all its superclasses, cached per class name, and collects every failure. validateOne covers only
 * fields declared on the class itself and stops at the first failure. validateWayillNo checks a
 * 12-character number's last character against a generated check code.
 */
package com.sf.framework.util.system;

import com.sf.framework.validattion.BaseVal;
import com.sf.framework.validattion.domain.BaseValidate;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidateUtil
{

	/** 存放字段的信息 */
	private static Map<String, List<Field>> classFields = new HashMap<String, List<Field>>();

	/**
	 * 验证实体的所有属性，返回一个List，size为0正常
	 */
	public static List<ValidateResult> validateAll(BaseValidate v)
	{
		try
		{
			List<ValidateResult> list = new ArrayList<ValidateResult>();
			List<Field> fields = getClassAllFields(v.getClass());
			for (Field f : fields)
			{
				Annotation[] annotations = f.getAnnotations();
				for (Annotation annotation : annotations)
				{
					BaseVal val = BaseVal.getBaseVal(annotation.annotationType());
					if (val != null)
					{
						// The field value is read by reflection; accessibility was already set
						// when the field list was cached.
						ValidateResult result = val.validate(f.get(v), f, annotation);
						if (!result.isSucc())
						{
							list.add(result);
						}
					}
				}

			}
			return list;
		}
		catch (Exception e)
		{
			// Reflection or validator errors are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 验证本类声明的属性，遇到第一个失败即返回只含该结果的List，全部通过返回null
	 */
	public static List<ValidateResult> validateOne(BaseValidate v)
	{
		List<ValidateResult> list = new ArrayList<ValidateResult>();
		try
		{
			Field[] fields = v.getClass().getDeclaredFields();

			for (Field f : fields)
			{
				Annotation[] annotations = f.getAnnotations();
				for (Annotation annotation : annotations)
				{
					BaseVal val = BaseVal.getBaseVal(annotation.annotationType());
					if (val != null)
					{
						f.setAccessible(true);
						ValidateResult result = val.validate(f.get(v), f, annotation);
						if (!result.isSucc())
						{
							list.add(result);
							return list;
						}

					}

				}

			}
			// Passing returns null, not an empty list, unlike validateAll.
			return null;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** 静态方法，用于取得个类的字段信息 */
	private static List<Field> getClassAllFields(Class<?> clazz)
	{
		if (clazz == null)
		{
			return Collections.emptyList();
		}
		// The cache is keyed by class name and filled once per class, with fields already made
		// accessible.
		List<Field> result = classFields.get(clazz.getName());
		if (result == null)
		{
			result = new ArrayList<Field>();
			// Fields are keyed by name, and superclasses are visited after the subclass. A
			// superclass field therefore replaces a same-named subclass field, and list order
			// follows HashMap order, not declaration order.
			Map<String, Field> map = new HashMap<String, Field>();
			getFieldMap(map, clazz);
			for (Field f : map.values())
			{
				f.setAccessible(true);
				result.add(f);
			}
			classFields.put(clazz.getName(), result);
		}
		return result;
	}

	private static void getFieldMap(Map<String, Field> map, Class<?> clazz)
	{
		for (Field f : clazz.getDeclaredFields())
		{
			map.put(f.getName(), f);
		}
		// Recursion stops after Object, whose superclass is null.
		if (clazz.getSuperclass() != null)
		{
			getFieldMap(map, clazz.getSuperclass());
		}
	}

	public static boolean validateWayillNo(String bno)
	{
		// Only exactly 12 characters pass. The check code is built from the eight characters at
		// indexes 3 to 10 and compared with index 11; the first three characters are not checked.
		if (bno != null && bno.length() == 12)
		{
			char c = WaybillNoValidator.genCheckCode(bno.substring(3, 11));
			if (c == bno.charAt(11))
			{
				return true;
			}
		}

		return false;
	}
}
