/*
 * 替身（stand-in）：代替db4o的com.db4o.query.Predicate。
 * db4o没有任何软件仓库提供，这里只保留客户端用到的部分：
 * 可序列化的抽象类，match(T)判断候选对象是否匹配（由DBUtil的本地缓存在删除时调用）。
 */
package com.db4o.query;

import java.io.Serializable;

/**
 * 本地缓存的检索条件
 */
public abstract class Predicate<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 候选对象是否匹配 */
    public abstract boolean match(T candidate);
}
