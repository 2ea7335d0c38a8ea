/*
 * Pairs each validation annotation with a rule that turns a field value into a ValidateResult.
 * getBaseVal finds the constant for an annotation type by scanning values, and validate casts the
 * annotation to that constant's type, so the annotation passed in must match the constant. Each
 * result carries the annotation's msg as its key and the field name; the length rules add the
 * limit as the only message argument.
 */
package com.sf.framework.validattion;

import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.validattion.annotation.MaxLength;
import com.sf.framework.validattion.annotation.MinLength;
import com.sf.framework.validattion.annotation.NotEmpty;
import com.sf.framework.validattion.annotation.Type;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * <pre>
 * 功能说明：各校验注解对应的校验规则
 * </pre>
 */
public enum BaseVal {

	/** 值为null或空时失败 */
	NOT_EMPTY(NotEmpty.class) {
		@Override
		public ValidateResult validate(Object fieldValue, Field field, Annotation annotation) {
			NotEmpty a = (NotEmpty) annotation;
			return new ValidateResult(CommonUtil.isNotEmpty(fieldValue), a.msg(), new String[0], field.getName());
		}
	},
	/** 长度大于comValue时失败 */
	MAX_LENGTH(MaxLength.class) {
		@Override
		public ValidateResult validate(Object fieldValue, Field field, Annotation annotation) {
			MaxLength a = (MaxLength) annotation;
			// With comValue 10, an 11-character value fails and a 10-character value passes.
			boolean succ = CommonUtil.toString(fieldValue).length() <= a.comValue();
			return new ValidateResult(succ, a.msg(), new String[] { String.valueOf(a.comValue()) }, field.getName());
		}
	},
	/** 不为空且长度小于comValue时失败 */
	MIN_LENGTH(MinLength.class) {
		@Override
		public ValidateResult validate(Object fieldValue, Field field, Annotation annotation) {
			MinLength a = (MinLength) annotation;
			String value = CommonUtil.toString(fieldValue);
			// An empty value passes, leaving emptiness to NOT_EMPTY; with comValue 6, "" and
			// "123456" pass but "123" fails.
			boolean succ = value.isEmpty() || value.length() >= a.comValue();
			return new ValidateResult(succ, a.msg(), new String[] { String.valueOf(a.comValue()) }, field.getName());
		}
	},
	/** type为tel时，不为空且不是11位数字则失败 */
	TYPE(Type.class) {
		@Override
		public ValidateResult validate(Object fieldValue, Field field, Annotation annotation) {
			Type a = (Type) annotation;
			String value = CommonUtil.toString(fieldValue);
			// Any type other than tel passes; for tel, "12345678901" passes, while 10 digits or a
			// value containing a dash fails.
			boolean succ = !"tel".equals(a.type()) || value.isEmpty() || value.matches("\\d{11}");
			return new ValidateResult(succ, a.msg(), new String[0], field.getName());
		}
	};

	/** 对应的注解类型 */
	private final Class<? extends Annotation> annotationType;

	private BaseVal(Class<? extends Annotation> annotationType) {
		this.annotationType = annotationType;
	}

	/** 取得注解对应的校验规则，不是校验注解时返回null */
	public static BaseVal getBaseVal(Class<? extends Annotation> annotationType) {
		for (BaseVal val : values()) {
			// An annotation type with no constant here gives null, which callers must treat as
			// having no rule.
			if (val.annotationType.equals(annotationType)) {
				return val;
			}
		}
		return null;
	}

	/** 校验字段的值 */
	public abstract ValidateResult validate(Object fieldValue, Field field, Annotation annotation);
}
