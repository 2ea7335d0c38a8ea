/*
 * Computes a check digit by multiplying each digit by its 1-based position, summing, and taking
 * the sum mod 10.
 */
package com.sf.framework.util.system;

/**
 * <pre>
 * 功能说明：运单号校验位
 * 规则（本客户端自定）：12位运单号的第4到11位共8位数字，
 * 第i位（i从1开始）乘以权重i后求和，和除以10的余数即为第12位校验位。
 * </pre>
 */
public class WaybillNoValidator {

	/** 由8位数字算出校验位，含非数字时返回'\0'（运单号里不会有这个字符，校验不通过） */
	public static char genCheckCode(String eightDigits) {
		int sum = 0;
		for (int i = 0; i < eightDigits.length(); i++) {
			int digit = Character.digit(eightDigits.charAt(i), 10);
			if (digit < 0) {
				return '\0';
			}
			sum += digit * (i + 1);
		}
		// For example, 12345678 gives 1+4+9+16+25+36+49+64=204, so '4'; any length is accepted,
		// and an empty string gives '0'.
		return (char) ('0' + sum % 10);
	}
}
