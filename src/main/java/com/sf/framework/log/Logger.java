/*
 * Thin wrapper that routes info and error calls to the java.util.logging logger of the same name.
 * Instances come from LoggerFactory, since the constructor is package-private.
 */
package com.sf.framework.log;

import java.util.logging.Level;

/**
 * <pre>
 * 功能说明：客户端日志，底层使用java.util.logging
 * </pre>
 */
public class Logger {

	/** 底层的日志对象 */
	private final java.util.logging.Logger logger;

	Logger(String name) {
		this.logger = java.util.logging.Logger.getLogger(name);
	}

	/** 记录普通信息 */
	public void info(String msg) {
		logger.info(msg);
	}

	/** 记录错误信息 */
	public void error(String msg) {
		logger.severe(msg);
	}

	/** 记录异常 */
	public void error(Throwable e) {
		// The exception's toString, or "null", serves as the log message.
		logger.log(Level.SEVERE, String.valueOf(e), e);
	}

	/** 记录异常及说明 */
	public void error(Throwable e, String msg) {
		logger.log(Level.SEVERE, msg, e);
	}
}
