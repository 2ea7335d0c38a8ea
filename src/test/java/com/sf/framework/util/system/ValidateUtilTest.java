/*
 * Tests run ValidateUtil over an AddressValidate that wraps an import row, checking which fields
 * fail with which message key and arguments, and they also check the waybill check-digit rule.
 * failures flattens the results into a sorted map of field name to key:args, so a whole outcome
 * compares in one assertEquals. The class sets the China locale so resolved messages come out in
 * Chinese, and it restores the original default locale afterwards.
 */
package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.validattion.domain.ValidateResult;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.module.system.util.AddressValidate;

import java.util.*;

import org.junit.jupiter.api.*;

/**
 * ValidateUtil：导入地址的校验（AddressValidate）与运单号校验位
 */
class ValidateUtilTest {

	/**
	 * Saved before the locale switch so restore() can reset it.
	 */
	private static final Locale OS = Locale.getDefault();

	@BeforeAll
	static void chinese() {
		SystemToolkitTest.useLanguage(Locale.CHINA);
	}

	@AfterAll
	static void restore() {
		Locale.setDefault(OS);
	}

	static AddressInfo address(String company, String contact, String phone, String address, String mobile) {
		AddressInfo a = new AddressInfo();
		a.setCompany(company);
		a.setPecitientName(contact);
		a.setPhone(phone);
		a.setAddress(address);
		a.setMobile(mobile);
		return a;
	}

	/** 字段名 → 消息编码:参数 */
	static Map<String, String> failures(AddressInfo a) {
		// TreeMap sorts by field name; if two results shared a field, the later one would
		// overwrite the earlier.
		Map<String, String> m = new TreeMap<>();
		for (ValidateResult r : ValidateUtil.validateAll(new AddressValidate(a))) {
			// The args are joined with commas, so a rule without arguments yields a trailing
			// colon, as in Adress0029:.
			m.put(r.getFildName(), r.getMsgKey() + ":" + String.join(",", r.getArgs()));
		}
		return m;
	}

	@Test
	void emptyImportRowFailsOnItsRequiredFields() {
		List<ValidateResult> results = ValidateUtil.validateAll(new AddressValidate(new AddressInfo()));
		assertEquals(Map.of("address", "Adress0035:", "company", "Adress0029:", "pecitientName", "Adress0031:",
				"phone", "Adress0033:"), failures(new AddressInfo()));
		// 与导入时一样，按消息编码与参数取框架的消息
		ValidateResult company = results.stream().filter(r -> "company".equals(r.getFildName())).findFirst().get();
		// The cast passes the args array itself as the varargs array.
		assertEquals("公司名称不能为空", GlobeResourceProvider.getMessage(company.getMsgKey(), (Object[]) company.getArgs()));
		// A row with every field filled within its limits yields no failures.
		assertTrue(failures(address("顺丰", "张三", "0755-83395566", "福田区新洲十一街", "13800000001")).isEmpty());
	}

	@Test
	void lengthAndMobileRulesGiveTheirLimits() {
		String c101 = "公".repeat(101);
		// Each length is one past its limit: 101 characters against 100 and 31 against 30, with a
		// 6-digit phone and a 7-digit mobile; each rule's argument carries the limit it broke.
		assertEquals(Map.of("company", "Adress0030:100", "pecitientName", "Adress0032:30", "phone", "Adress0034:7",
				"address", "Adress0036:100", "mobile", "Adress0054:"),
				failures(address(c101, "张".repeat(31), "123456", c101, "1380000")));
		// 上限处通过；电话超长
		assertEquals(Map.of("phone", "Adress0034:20"),
				failures(address("公".repeat(100), "张".repeat(30), "1".repeat(21), "地".repeat(100), "")));
		// Seven digits is enough for the phone, while a mobile containing a letter fails with no
		// argument.
		assertEquals(Map.of("mobile", "Adress0054:"), failures(address("a", "b", "1234567", "c", "1380000000a")));
	}

	@Test
	void validateOneReturnsTheFirstFailureOrNull() {
		// validateOne returns null, not an empty list, when nothing fails.
		assertNull(ValidateUtil.validateOne(new AddressValidate(address("顺丰", "张三", "0755-83395566", "深圳", ""))));
		List<ValidateResult> one = ValidateUtil
				.validateOne(new AddressValidate(address("顺丰", "张三", "0755-83395566", "深圳", "138")));
		// Only the mobile fails here, so the single result names that field.
		assertEquals(1, one.size());
		assertEquals("Adress0054", one.get(0).getMsgKey());
		assertEquals("mobile", one.get(0).getFildName());
	}

	@Test
	void waybillNumberCheckDigit() {
		// 第4到11位 12345678：1*1+2*2+...+8*8=204，校验位4
		assertTrue(ValidateUtil.validateWayillNo("755123456784"));
		assertFalse(ValidateUtil.validateWayillNo("755123456785"));
		// Eleven characters fail.
		assertFalse(ValidateUtil.validateWayillNo("75512345678"));
		// A letter among the summed digits fails, and so does one in the check position on the
		// next line.
		assertFalse(ValidateUtil.validateWayillNo("755A23456784"));
		assertFalse(ValidateUtil.validateWayillNo("755abcdefghX"));
		// Null is rejected with false instead of an exception.
		assertFalse(ValidateUtil.validateWayillNo(null));
	}
}
