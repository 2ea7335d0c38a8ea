/*
 * Static helpers for emptiness checks, null-tolerant string conversion and equality, and filtering
 * or chunking collections. A null collection is treated as having no elements.
 */
package com.sf.framework.util.lang;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * <pre>
 * 功能说明：常用的判空、转换、查找工具
 * </pre>
 */
public class CommonUtil {

	/**
	 * 是否为空：null、空字符串、空集合、空Map、空数组
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Only zero length counts, so a string of spaces is not empty.
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		// Any other object, including numbers and 0, is not empty.
		return false;
	}

	/** 是否不为空 */
	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/** 转为字符串，null转为"" */
	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 转为字符串，null转为""
	 * 
	 * @param trim 为true时去掉首尾空白
	 */
	public static String toString(Object obj, boolean trim) {
		String str = toString(obj);
		return trim ? str.trim() : str;
	}

	/** 比较两个对象是否相等（可为null） */
	public static boolean compare(Object obj1, Object obj2) {
		return Objects.equals(obj1, obj2);
	}

	/** 查找第一个满足条件的元素，没有则返回null */
	public static <T> T findFirst(Collection<T> list, Predicate<T> predicate) {
		if (list != null) {
			for (T t : list) {
				if (predicate.test(t)) {
					return t;
				}
			}
		}
		// null is also returned when the matching element itself is null.
		return null;
	}

	/** 查找所有满足条件的元素 */
	public static <T> List<T> find(Collection<T> list, Predicate<T> predicate) {
		return find(list, predicate, null);
	}

	/**
	 * 查找所有满足条件的元素
	 * 
	 * @param rest 不为null时放入不满足条件的元素
	 */
	public static <T> List<T> find(Collection<T> list, Predicate<T> predicate, List<T> rest) {
		List<T> result = new ArrayList<T>();
		if (list != null) {
			for (T t : list) {
				if (predicate.test(t)) {
					result.add(t);
				} else if (rest != null) {
					rest.add(t);
				}
			}
		}
		return result;
	}

	/** 按指定大小把List分成多个ArrayList */
	public static <T> List<List<T>> split(List<T> list, int size) {
		List<List<T>> result = new ArrayList<List<T>>();
		for (int i = 0; list != null && i < list.size(); i += size) {
			// Five elements with size 2 give chunks of 2, 2 and 1. Each chunk is copied, so it
			// does not depend on the source list.
			result.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return result;
	}
}
