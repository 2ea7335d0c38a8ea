package com.sf.framework.log;

/**
 * <pre>
 * 功能说明：取得日志对象的工厂
 * </pre>
 */
public class LoggerFactory {

	/** 按类名取得日志对象 */
	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getName());
	}
}
