/*
 * Copies bean properties by name between objects of possibly different classes, using java.beans
 * introspection.
 */
package com.sf.framework.util.lang;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * <pre>
 * 功能说明：Bean属性复制工具
 * </pre>
 */
public class BeanUtil {

	/**
	 * 把source的每个可读属性复制到target中同名、类型可赋值（允许装箱拆箱）的可写属性
	 * 
	 * @return target
	 */
	public static Object copyProperties(Object source, Object target) {
		try {
			// Stopping introspection at Object leaves out the class property that comes from
			// getClass.
			for (PropertyDescriptor sp : Introspector.getBeanInfo(source.getClass(), Object.class)
					.getPropertyDescriptors()) {
				Method reader = sp.getReadMethod();
				if (reader == null) {
					continue;
				}
				for (PropertyDescriptor tp : Introspector.getBeanInfo(target.getClass(), Object.class)
						.getPropertyDescriptors()) {
					Method writer = tp.getWriteMethod();
					// Both types are boxed first, so int copies to Integer and Integer to int, and
					// a subtype copies into a supertype property.
					if (writer == null || !tp.getName().equals(sp.getName())
							|| !wrap(tp.getPropertyType()).isAssignableFrom(wrap(sp.getPropertyType()))) {
						continue;
					}
					Object value = reader.invoke(source);
					// A null value is skipped for a primitive target, which invoke would reject.
					// Any reflection failure is rethrown as a RuntimeException.
					if (value != null || !tp.getPropertyType().isPrimitive()) {
						writer.invoke(target, value);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return target;
	}

	/** 基本类型转为包装类型 */
	private static Class<?> wrap(Class<?> type) {
		return MethodType.methodType(type).wrap().returnType();
	}
}
