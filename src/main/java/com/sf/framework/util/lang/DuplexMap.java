package com.sf.framework.util.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 功能说明：双向Map，可按键取值，也可按值取键
 * </pre>
 */
public class DuplexMap<K, V> {

	/** 键到值 */
	private final Map<K, V> keyToValue = new HashMap<K, V>();

	/** 值到键 */
	private final Map<V, K> valueToKey = new HashMap<V, K>();

	/** 放入一对键值 */
	public void put(K key, V value) {
		keyToValue.put(key, value);
		valueToKey.put(value, key);
	}

	/** 按键取值 */
	public V get(K key) {
		return keyToValue.get(key);
	}

	/** 按值取键 */
	public K getKey(V value) {
		return valueToKey.get(value);
	}
}
