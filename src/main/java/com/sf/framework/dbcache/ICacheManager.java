package com.sf.framework.dbcache;

import com.db4o.query.Predicate;

import java.util.List;

/**
 * <pre>
 * 功能说明：用户本地缓存，保存任意可序列化的对象
 * </pre>
 */
public interface ICacheManager {

	/** 保存一个对象 */
	void save(Object obj) throws Exception;

	/** 查询类型恰好为clazz的对象 */
	<T> List<T> query(Class<T> clazz) throws Exception;

	/** 删除predicate匹配的对象 */
	void delete(Predicate<?> predicate) throws Exception;

	/** 结束使用 */
	void release() throws Exception;
}
