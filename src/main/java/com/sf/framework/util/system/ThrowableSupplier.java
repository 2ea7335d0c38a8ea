/*
 * Like a Supplier, except that get may throw a checked Exception.
 */
package com.sf.framework.util.system;

// supplier不允许抛异常，加此接口
public interface ThrowableSupplier<T>{
    T get() throws Exception;
}
