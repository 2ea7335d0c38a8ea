/*
 * Wraps one eagerly created Gson with default settings behind a single shared GsonUtil, so every
 * caller converts JSON the same way.
 */
package com.sf.framework.util.resource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * <pre>
 * 功能说明：JSON转换工具
 * </pre>
 */
public class GsonUtil {

	private static final GsonUtil instance = new GsonUtil();

	private final Gson gson = new Gson();

	private GsonUtil() {
	}

	public static GsonUtil getInstance() {
		return instance;
	}

	/** 按泛型类型把JSON转为对象 */
	public Object fromJson(String json, TypeToken<?> typeToken) {
		// The TypeToken keeps the full generic type, for example a List of some element class,
		// which a plain Class cannot carry.
		return gson.fromJson(json, typeToken.getType());
	}

	/** 按类把JSON转为对象 */
	public Object getObjectByJSON(String json, Class<?> clazz) {
		return gson.fromJson(json, clazz);
	}

	/** 把对象转为JSON */
	public String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
