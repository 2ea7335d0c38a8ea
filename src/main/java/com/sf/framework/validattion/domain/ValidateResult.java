/*
 * Holds the outcome of one rule on one field: a pass flag, a message key, message arguments and a
 * field name, all final and set once in the constructor.
 */
package com.sf.framework.validattion.domain;

/**
 * <pre>
 * 功能说明：一个字段一条校验规则的结果
 * </pre>
 */
public class ValidateResult {

	/** 是否通过 */
	private final boolean succ;

	/** 消息编码（注解的msg） */
	private final String msgKey;

	/** 消息参数 */
	private final String[] args;

	/** 字段名 */
	private final String fildName;

	public ValidateResult(boolean succ, String msgKey, String[] args, String fildName) {
		this.succ = succ;
		this.msgKey = msgKey;
		this.args = args;
		this.fildName = fildName;
	}

	public boolean isSucc() {
		return succ;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public String[] getArgs() {
		return args;
	}

	public String getFildName() {
		return fildName;
	}
}
