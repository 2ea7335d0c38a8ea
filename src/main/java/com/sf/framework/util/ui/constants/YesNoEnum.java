/*
 * Maps yes and no to the string codes "1" and "0" returned by getValue.
 */
package com.sf.framework.util.ui.constants;

/**
 * <pre>
 * 功能说明：是/否的取值
 * </pre>
 */
public enum YesNoEnum {

	yes("1"), no("0");

	private final String value;

	private YesNoEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
