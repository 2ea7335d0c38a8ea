/*
 * Provides a lazily created singleton of helpers for order printing. It strips characters from key
 * arrays and maps payment methods both ways between their numeric codes and names, which it reads
 * from ExpressTypeCache on each call. It also adds up the printable fees of an OrderCfgFx into one
 * total string and blanks zero amounts. No method keeps state between calls apart from the two
 * string fields.
 */
package com.sf.framework.util.system;

import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;

import java.math.BigDecimal;

public class MarkedConstant {
	private static final Logger logger = LoggerFactory.getLogger(MarkedConstant.class);

	/**
	 * The holder class is only initialised on the first getInstance call, and JVM class
	 * initialisation creates the instance exactly once.
	 */
	private static class MarkedConstantHolder {
		final static MarkedConstant instance = new MarkedConstant();
	}

	private MarkedConstant() {
	}

	public static MarkedConstant getInstance() {
		return MarkedConstantHolder.instance;
	}

	public final String COLON = ":";
	public final String PLUS = "+";

	/**
	 * Elements must be Strings or null, because of the cast. Cleaned strings are written back into
	 * the same array, which is then returned, and null elements are left as they are.
	 */
	public Object[] deleteKeysChar(Object[] keys) {
		if (keys == null || keys.length == 0) {
			return keys;
		}
		for (int i = 0; i < keys.length; i++) {
			String s = (String) keys[i];
			if (s != null) {
				if (s.contains("*")) {
					// replaceAll takes a regex, so the asterisk has to be escaped.
					s = s.replaceAll("\\*", "");
				}
				if (s.contains("\n")) {
					s = s.replaceAll("\n", "");
				}
				keys[i] = s;

			}
		}
		return keys;
	}

	/***
	 * 付款方式名称转换成编号
	 */
	public Integer putPaymentTypeCode(Object tempType) {
		String payment_type = CommonUtil.toString(tempType);
		ExpressTypeCache cache = ExpressTypeCache.getInstance();
		// The input matches by code text, by name, or by the decimal forms "1.0" to "4.0". For
		// example, the text "2.0" returns the cash code. Input that matches nothing returns 0.
		if (String.valueOf(cache.payMethod_month_code).equals(payment_type)
				|| "1.0".equals(payment_type)
				|| cache.payMethod_month.equals(payment_type)) {
			return cache.payMethod_month_code;
		}
		if (String.valueOf(cache.payMethod_cash_code).equals(payment_type)
				|| "2.0".equals(payment_type)
				|| cache.payMethod_cash.equals(payment_type)) {
			return cache.payMethod_cash_code;
		}
		if (String.valueOf(cache.payMethod_reach_code).equals(payment_type)
				|| "3.0".equals(payment_type)
				|| cache.payMethod_reach.equals(payment_type)) {
			return cache.payMethod_reach_code;
		}
		if (String.valueOf(cache.payMethod_third_code).equals(payment_type)
				|| "4.0".equals(payment_type)
				|| cache.payMethod_third.equals(payment_type)) {
			return cache.payMethod_third_code;
		}
		return 0;
	}

	/***
	 * 付款方式编号转换成名称
	 */
	public String getPaymentTypeCode(Object tempType) {
		String payment_type = CommonUtil.toString(tempType);
		ExpressTypeCache cache = ExpressTypeCache.getInstance();
		// Unlike putPaymentTypeCode, this method has no "1.0" style forms. Input that matches
		// nothing is returned unchanged as text.
		if (String.valueOf(cache.payMethod_month_code).equals(payment_type)
				|| cache.payMethod_month.equals(payment_type)) {
			return cache.payMethod_month;
		}
		if (String.valueOf(cache.payMethod_cash_code).equals(payment_type)
				|| cache.payMethod_cash.equals(payment_type)) {
			return cache.payMethod_cash;
		}
		if (String.valueOf(cache.payMethod_reach_code).equals(payment_type)
				|| cache.payMethod_reach.equals(payment_type)) {
			return cache.payMethod_reach;
		}
		if (String.valueOf(cache.payMethod_third_code).equals(payment_type)
				|| cache.payMethod_third.equals(payment_type)) {
			return cache.payMethod_third;
		}
		return payment_type;
	}

	/**
	 * 获取总费用
	 */
	public String getTotalCost(OrderCfgFx fx) {
		String total = "";
		// A total is only computed when the print freight fee is present; otherwise "" is
		// returned. Any exception, such as unparseable fee text, is logged and also leaves "".
		if ((fx != null) && !CommonUtil.isEmpty(fx.getPrintFreightFee())) {// 签收单可打印的情况
			try {
				BigDecimal totalB = new BigDecimal("0.0");
				BigDecimal freight_fee = convert(fx.getPrintFreightFee());// 运费
				BigDecimal cod_service_fee = convert(fx.getPrintCodServiceFee());// 代收货款服务费
				BigDecimal insure_service_fee = convert(fx.getPrintInsureServiceFee());// 保价服务费
				BigDecimal bagging = convert(fx.getBagging());// 包装费
				BigDecimal otherFee = convert(fx.getOtherFee());// 其它费用
				BigDecimal freshCost = convert(fx.getFreshServiceFee());
				BigDecimal billCost = convert(fx.getBillServiceFee());
				BigDecimal hairyCrabCost = convert(fx.getHairyCrabServiceFee());
				// Each flag equal to 1 adds a fixed amount. For example, freight "12.5" with
				// isPolicy 1 and everything else empty or 0 gives 0.0 + 12.5 + 18 = "30.5".
				BigDecimal eleAcceptanceFee = fx.getIsEleAcceptance() == 1 ? new BigDecimal("5") : new BigDecimal("0.0");// 电子验单
				BigDecimal policyFee = fx.getIsPolicy() == 1 ? new BigDecimal("18") : new BigDecimal("0.0");// 验视收费
				BigDecimal verificationFee = fx.getIsPhotoVerification() == 1 ? new BigDecimal("10") : new BigDecimal("0.0");// 拍照验证收费
				BigDecimal isFragileFee = fx.getIsFragile() == 1 ? new BigDecimal("1") : new BigDecimal("0.0");// 易碎品处理费用

				total = totalB.add(freight_fee).add(cod_service_fee).add(insure_service_fee).add(otherFee).add(bagging).add(eleAcceptanceFee).add(policyFee).add(verificationFee).add(freshCost).add(billCost).add(hairyCrabCost).add(isFragileFee).toString();
			} catch (Exception e) {
				logger.error(e, "getTotalCost err");
			}
		}
		return total;
	}

	/**
	 * Text that CommonUtil.isNotEmpty rejects counts as zero. Other text is parsed by BigDecimal
	 * and throws NumberFormatException if it is not numeric.
	 */
	private BigDecimal convert(String e) {
		return CommonUtil.isNotEmpty(e) ? new BigDecimal(e) : new BigDecimal("0");
	}

	public String change0ToNull(Double total) {
		// String.valueOf turns a null Double into "null", and the null check then still maps it to
		// "". Nonzero values such as 12.0 come back as "12.0".
		String tempTotal = String.valueOf(total);
		if ("0.0".equals(tempTotal) || "0".equals(tempTotal) || total == null) {
			return "";
		}
		return tempTotal;
	}

	public String change0ToNull(String total) {
		// Only the exact texts "0.0" and "0" are blanked, so "0.00" is returned unchanged.
		if ("0.0".equals(total) || "0".equals(total) || total == null) {
			return "";
		}
		return total;
	}
}
