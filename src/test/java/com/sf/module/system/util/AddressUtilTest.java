/*
 * Checks the system plugin's address helpers while signed in as sfadmin with the Chinese locale:
 * message lookup, duplicate and same-address rules, phone validation, AddressInfoPredicate, and
 * DefaultAddressToolkit's cache file. address() builds a fixed Shenzhen AddressInfo for user 1,
 * varying only id, type, company and city code. fxOf copies it into an AddressInfoFx, so two rows
 * differ only where a test changes them. restore() reloads the user and resets the default locale
 * after all tests.
 */
package com.sf.module.system.util;

import static com.sf.TestEnv.fx;
import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.common.domain.Address;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.SystemToolkitTest;
import com.sf.framework.util.system.UserUtil;
import com.sf.framework.util.system.UserUtilTest;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.*;

/**
 * system 插件的地址工具：插件消息、重复地址与电话规则、AddressInfoPredicate、DefaultAddressToolkit
 */
class AddressUtilTest {

	private static final UserContent UC = UserContent.getInstance();

	/**
	 * Captured when the class loads, before signIn changes the language, so restore() can reset
	 * it.
	 */
	private static final Locale OS = Locale.getDefault();

	@BeforeAll
	static void signIn() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		// The message assertions compare against Chinese texts, so the language is fixed to China.
		SystemToolkitTest.useLanguage(Locale.CHINA);
	}

	@AfterAll
	static void restore() throws Exception {
		UserUtilTest.reload();
		Locale.setDefault(OS);
	}

	static AddressInfo address(long id, long type, String company, String cityCode) {
		AddressInfo a = new AddressInfo();
		a.setId(id);
		a.setUserId(1L);
		a.setAddressType(type);
		a.setCompany(company);
		a.setPecitientName("张三");
		a.setPhone("0755-83395566");
		a.setProvinceName("广东省");
		a.setCityName("深圳市");
		a.setCityCode(cityCode);
		a.setAddress("福田区新洲十一街");
		// Only type 1 is default, so a shipper built here starts as the default and a consignee
		// does not.
		a.setIsDefault(type == 1);
		return a;
	}

	static AddressInfoFx fxOf(AddressInfo a) {
		// copyProperties returns the target, and the target here is the new AddressInfoFx.
		return (AddressInfoFx) BeanUtil.copyProperties(a, new AddressInfoFx());
	}

	@Test
	void systemPluginCallersReadTheSystemBundle() {
		// 调用者在 com.sf.module.system 包中：取 system 插件的资源
		assertEquals("默认寄件人地址不能删除", SystemToolkit.getPluginMessage("B0001"));
		assertEquals("成功导入2条记录，1条记录导入失败，是否导出失败的数据？", SystemToolkit.getPluginMessage("B0020", 2, 1));
		// 插件资源没有的键：返回键本身
		assertEquals("B0081", SystemToolkit.getPluginMessage("B0081"));
	}

	@Test
	void duplicateAddressIsFoundInTheLiveList() throws Exception {
		// A fresh UserConfig starts the test with no stored default shipper id.
		UserUtil.saveUserConfig(new UserConfig());
		AddressInfo shipper = address(101, 1, "顺丰速运", "755");
		AddressInfo consignee = address(102, 2, "收件公司", "755");
		fx(() -> {
			UC.getShipperAddress().clear();
			UC.getConsigneeAddress().clear();
			// Both addresses go in one list, and get(0) on the shipper list below relies on them
			// being separated by type.
			UserUtil.reloadAddress(new ArrayList<>(List.of(consignee, shipper)));
			return null;
		});
		// 新地址（还没有 id）与已有的寄件人相同
		AddressInfoFx copy = fxOf(shipper);
		// A null id marks the copy as a new, unsaved address.
		copy.setId(null);
		assertTrue(AddressUtil.isDuplicateAddress(copy, true));
		assertFalse(AddressUtil.isDuplicateAddress(copy, false));
		assertTrue(AddressUtil.isDuplicateAddress(fxOf(address(0, 2, "收件公司", "755")), 1));
		// 修改中的那一行不算与自己重复；城市代码不同不算重复
		AddressInfoFx own = UC.getShipperAddress().get(0);
		// The row that already holds this id does not count as its own duplicate.
		assertFalse(AddressUtil.isDuplicateAddress(own, true));
		copy.setCityCode("020");
		// The city code alone is enough to make the copy distinct.
		assertFalse(AddressUtil.isDuplicateAddress(copy, true));
		assertSame(own, AddressUtil.getDefaultShipperAddress());
		// A null first argument gives false.
		assertFalse(AddressUtil.isSameAddress(null, own));
	}

	@Test
	void importRowsComparedWithoutIds() {
		List<AddressInfo> saved = List.of(address(1, 2, "甲公司", "755"), address(2, 2, "乙公司", "010"));
		// Id 9 is not in the saved list, yet the row matches, so ids are ignored and company with
		// city code decide the result.
		assertTrue(AddressUtil.isAddressExists(address(9, 2, "乙公司", "010"), saved));
		assertFalse(AddressUtil.isAddressExists(address(9, 2, "乙公司", "020"), saved));
	}

	@Test
	void phoneHoldsOnlyDigitsAndPlusMinusBracketsHash() {
		// Digits, plus, minus, brackets and hash are all accepted.
		assertTrue(AddressUtil.validatePhone("+86(0755)8339-5566#1"));
		// A space alone is enough to reject a phone number.
		assertFalse(AddressUtil.validatePhone("0755 83395566"));
		assertFalse(AddressUtil.validatePhone("0755-8339556a"));
	}

	@Test
	void predicateMatchesTheUsersDefaultAddress() {
		AddressInfoPredicate<Object> p = new AddressInfoPredicate<>();
		AddressInfoFx mine = fxOf(address(5, 1, "顺丰速运", "755"));
		// Matches a default AddressInfoFx of user 1. Clearing isDefault, changing the user, or
		// passing a plain AddressInfo each gives false.
		assertTrue(p.match(mine));
		mine.setIsDefault(false);
		assertFalse(p.match(mine));
		AddressInfoFx other = fxOf(address(6, 1, "顺丰速运", "755"));
		other.setUserId(2L);
		assertFalse(p.match(other));
		assertFalse(p.match(address(7, 1, "顺丰速运", "755")));
	}

	@Test
	void defaultAddressCacheSavedAndParsed() throws Exception {
		DefaultAddressToolkit t = DefaultAddressToolkit.getInstance();
		// The key has spaces around it, but reads with "testuser" find it, so keys are trimmed.
		t.putCacheConfig(" testuser ", "{id=12, teamId=3, provinceCode=440000, provinceName=广东省, cityCode=755, "
				+ "cityName=深圳市, districtCode=440304, districtName=福田区, address=新洲十一街1号, 3楼=前台 }");
		// The entry is written to data/defaultOrderShipperAddress.cache and read back as
		// Properties.
		assertTrue(SystemToolkitTest.load("/data/defaultOrderShipperAddress.cache").getProperty("testuser")
				.startsWith("{id=12"));

		Map<?, ?> map = t.getDefaultAddressMap("testuser");
		assertEquals("12", t.getDefaultAddressId());
		Address a = t.getNationAddress(map);
		assertEquals("12", a.getAddressId());
		assertEquals("深圳市", a.getCityName());
		// countyId is filled from districtCode.
		assertEquals("440304", a.getCountyId());
		assertEquals("福田区", a.getCountyName());
		// The address keeps everything after address= up to the closing brace, including the comma
		// and the second '='. Only the trailing space is dropped.
		assertEquals("新洲十一街1号, 3楼=前台", a.getAddr());
		// 没有缓存或没有 id
		t.putCacheConfig("testuser", null);
		assertTrue(t.getDefaultAddressMap("testuser").isEmpty());
		// A map without an id gives no Address, and so does null.
		assertNull(t.getNationAddress(Map.of("cityName", "深圳市")));
		assertNull(t.getNationAddress(null));
	}

	@Test
	void unreadableCacheFileStillGivesTheToolkit() throws Exception {
		Path cache = Path.of(System.getProperty("user.dir"), "data", "defaultOrderShipperAddress.cache");
		Files.createDirectories(cache.getParent());
		// The current cache bytes are kept so finally can write them back.
		byte[] kept = Files.exists(cache) ? Files.readAllBytes(cache) : new byte[0];
		Files.writeString(cache, "sfadmin=\\u00zz");
		// 新的类加载器：类初始化时读缓存文件
		try (URLClassLoader fresh = new URLClassLoader(new URL[] { DefaultAddressToolkit.class.getProtectionDomain().getCodeSource().getLocation() },
				ClassLoader.getPlatformClassLoader())) {
			// getInstance must still return an instance after the failed read.
			assertNotNull(Class.forName(DefaultAddressToolkit.class.getName(), true, fresh).getMethod("getInstance").invoke(null));
		} finally {
			Files.write(cache, kept);
		}
	}
}
