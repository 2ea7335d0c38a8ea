/*
 * Stores key-to-value pairs in a HashMap and looks values up by key; a later put with an existing
 * key replaces its value.
 */
package com.sf.framework.util.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 功能说明：双向Map（键值一一对应），按键取值
 * </pre>
 */
public class DuplexMap<K, V> {

	/** 键到值 */
	private final Map<K, V> keyToValue = new HashMap<K, V>();

	/** 放入一对键值 */
	public void put(K key, V value) {
		keyToValue.put(key, value);
	}

	/** 按键取值 */
	public V get(K key) {
		return keyToValue.get(key);
	}
}
