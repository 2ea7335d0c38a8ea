/*
 * Tests check UserUtil, ExportPasswordUtil and TaskConfigUtil against the signed-in user's state
 * in the UserContent singleton and the per-user local database. Each test starts from a fresh
 * sfadmin sign-in under the China locale. The class teardown signs in again, reloads both address
 * lists from the server and restores the JVM's original default locale. Address-list work runs
 * through TestEnv.fx so it happens on the FX thread, and reloadShipper clears both lists first so
 * each call sees only the addresses passed to it.
 */
package com.sf.framework.util.system;

import static com.sf.TestEnv.fx;
import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.task.domain.TaskConfig;
import com.sf.framework.util.db.DBUtil;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.module.system.util.AddressImportUtil;

import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.*;

/**
 * UserUtil、ExportPasswordUtil、TaskConfigUtil：登录用户的本地配置、地址簿、单号段与输出密码
 */
public class UserUtilTest {

	/**
	 * Shared singleton; the tests read and change its shipper and consignee lists and its login
	 * state directly.
	 */
	private static final UserContent UC = UserContent.getInstance();

	/**
	 * Captured when the class loads, before chinese() switches the locale, so restore() can put it
	 * back.
	 */
	private static final Locale OS = Locale.getDefault();

	@BeforeAll
	static void chinese() {
		SystemToolkitTest.useLanguage(Locale.CHINA);
	}

	/** 每个测试：重新登录（本地库清空） */
	@BeforeEach
	void signIn() throws Exception {
		// A null result means signIn reported no error; the tests below rely on sfadmin being user
		// id 1.
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
	}

	@AfterAll
	static void restore() throws Exception {
		// Leaves sfadmin signed in with both address lists reloaded from the server, which undoes
		// the lists built by reloadShipper.
		reload();
		Locale.setDefault(OS);
	}

	/** 以 sfadmin 登录，地址簿恢复为服务端的数据 */
	public static void reload() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		// The lambda returns null only because fx takes a value-returning task.
		fx(() -> {
			AddressImportUtil.reloadShipperAddress();
			AddressImportUtil.reloadConsignerAddress();
			return null;
		});
	}

	/**
	 * Builds an AddressInfo with only the fields reloadAddress sorts and splits by: id, address
	 * type (1 lands in the shipper list and 2 in the consignee list in these tests) and the
	 * server's default flag.
	 */
	static AddressInfo address(long id, long type, Boolean isDefault) {
		AddressInfo a = new AddressInfo();
		a.setId(id);
		a.setAddressType(type);
		a.setIsDefault(isDefault);
		return a;
	}

	/** 在 FX 线程上清空地址簿后 reloadAddress，返回寄件人 id:是否默认 */
	static String reloadShipper(AddressInfo... list) throws Exception {
		return fx(() -> {
			UC.getShipperAddress().clear();
			UC.getConsigneeAddress().clear();
			// An empty varargs call passes null instead of an empty list, which covers
			// reloadAddress's null path; List.of is immutable, so its contents are wrapped in an
			// ArrayList before being handed over.
			UserUtil.reloadAddress(list.length == 0 ? null : new ArrayList<>(List.of(list)));
			// The result joins id:isDefault pairs with commas in list order, for example
			// 1:true,3:false.
			return UC.getShipperAddress().stream().map(a -> a.getId() + ":" + a.getIsDefault())
					.collect(Collectors.joining(","));
		});
	}

	@Test
	void shipperAddressesLoadSortedWithTheServersDefault() throws Exception {
		assertEquals("1", UserUtil.getUserId());
		List<AddressInfoFx> list = fx(() -> {
			AddressImportUtil.reloadShipperAddress();
			return new ArrayList<>(UC.getShipperAddress());
		});
		assertFalse(list.isEmpty());
		// The ids must strictly increase, so a duplicate id would also fail.
		for (int i = 1; i < list.size(); i++) {
			assertTrue(list.get(i - 1).getId() < list.get(i).getId());
		}
		// 本地没有默认寄件人时，记下服务端标为默认的地址
		Long flagged = list.stream().filter(AddressInfoFx::getIsDefault).map(AddressInfoFx::getId).findFirst()
				.orElse(null);
		UserConfig config = UserUtil.getUserConfig();
		// A missing UserConfig must match the case where the server flags no default, because both
		// sides are then null.
		assertEquals(flagged, config == null ? null : config.getDefaultShipperAddressId());
	}

	@Test
	void defaultShipperComesFromUserConfigInTheLocalDb() throws Exception {
		// Input 3,2,1 comes back as 1,3: the type-2 id 2 goes to the consignee list, and id 1
		// keeps the server's default because no local config exists yet, so that default is
		// written to UserConfig.
		assertEquals("1:true,3:false", reloadShipper(address(3, 1, false), address(2, 2, false), address(1, 1, true)));
		assertEquals(1L, UserUtil.getUserConfig().getDefaultShipperAddressId());
		assertEquals(1, UC.getConsigneeAddress().size());
		// 本地记录的默认地址优先于服务端的标记
		UserConfig config = new UserConfig();
		config.setDefaultShipperAddressId(3L);
		UserUtil.saveUserConfig(config);
		// With the config pointing at 3, the default moves from 1 to 3 even though the server
		// still flags 1.
		assertEquals("1:false,3:true", reloadShipper(address(3, 1, false), address(1, 1, true)));
		// 不使用默认寄件人
		config.setDefaultShipperAddressId(-1L);
		UserUtil.saveUserConfig(config);
		// -1 means no default shipper, so the server's flag on 1 is cleared.
		assertEquals("1:false", reloadShipper(address(1, 1, true)));
		// Null input leaves the shipper list empty, which gives an empty string.
		assertEquals("", reloadShipper());
		// 每次保存都替换旧的配置
		assertEquals(1, DBUtil.getUserCacheManager().query(UserConfig.class).size());
		// The local database is a file named after the user, under data in the working directory.
		assertTrue(new File(System.getProperty("user.dir"), "data/sfadmin.db").isFile());
	}

	@Test
	void batchAndThirdImportFoldersAreRemembered() {
		// A fresh sign-in clears the local database, so no folder is remembered yet.
		assertNull(UserUtil.getBatchImortPath());
		UserUtil.saveBatchImortPath(new File(new File("in"), "a.xls"));
		UserUtil.saveThirdImortPath(new File(new File("third"), "b.xls"));
		// Saving null keeps the earlier folder instead of clearing it; the next assertion still
		// sees in/.
		UserUtil.saveBatchImortPath(null);
		// Only the parent folder of the saved file is kept, with a trailing separator.
		assertEquals("in" + File.separator, UserUtil.getBatchImortPath());
		assertEquals("third" + File.separator, UserUtil.getThirdImortPath());
		// Deleting the batch folder leaves the third-party folder untouched.
		UserUtil.delBatchImortPath();
		assertNull(UserUtil.getBatchImortPath());
		assertEquals("third" + File.separator, UserUtil.getThirdImortPath());
	}

	@Test
	void childMailStartNumbersAndDistributeFlagFromSignIn() throws Exception {
		// sfadmin：子单号起始 755、021，isDistributeNo=1
		assertTrue(UserUtil.IsChildMailStartNo("755123456789"));
		assertFalse(UserUtil.IsChildMailStartNo("010123456789"));
		// An empty number matches no start prefix.
		assertFalse(UserUtil.IsChildMailStartNo(""));
		// isDistributeNo() returns false for the flag value 1 here and true for sfoversea's 0.
		assertFalse(UserUtil.isDistributeNo());
		// sfoversea：isDistributeNo=0
		assertNull(TestEnv.signIn("sfoversea", "sf123456"));
		assertTrue(UserUtil.isDistributeNo());
	}

	@Test
	void taskConfigsFromSignInKeyedByBizCode() {
		// A fresh sign-in supplies no task configs, so the map starts empty.
		assertTrue(TaskConfigUtil.getConfigMap().isEmpty());
		TaskConfig a = new TaskConfig();
		a.setBizCode("AUTO_PRINT");
		TaskConfig b = new TaskConfig();
		b.setBizCode("MICRO_UPGRADE");
		// Logging in again with the same user and number prefixes but two TaskConfigs rebuilds the
		// map keyed by bizCode, holding the same instances.
		UC.login("sfadmin", UC.getUser(), List.of(a, b), UC.getChildMailStartNo());
		assertSame(b, TaskConfigUtil.getConfigMap().get("MICRO_UPGRADE"));
		assertEquals(2, TaskConfigUtil.getConfigMap().size());
	}

	@Test
	void exportPasswordOfVipAndWeightUsers() throws Exception {
		ExportPasswordUtil util = ExportPasswordUtil.getInstance();
		// sfadmin：VIP，有输出密码
		assertTrue(ExportPasswordUtil.verify_User_VIP());
		assertFalse(util.verify_User_Weight());
		assertTrue(util.hasExportPasssword());
		assertTrue(util.isPopExportPswDialog());
		// Only the configured export password passes; the sign-in password is rejected.
		assertTrue(util.verifyInputPassword("Sf@123456"));
		assertFalse(util.verifyInputPassword("sf123456"));
		// 称重用户不弹出输出密码框
		UC.getUser().setUserType(19);
		assertTrue(util.verify_User_Weight());
		assertFalse(util.isPopExportPswDialog());
		// sfoversea：非VIP，没有输出密码
		assertNull(TestEnv.signIn("sfoversea", "sf123456"));
		assertFalse(ExportPasswordUtil.verify_User_VIP());
		assertFalse(util.hasExportPasssword());
		assertFalse(util.isPopExportPswDialog());
		// 免验证、验证失败、验证成功三种结果各不相同
		assertEquals(3, java.util.Set.of(util.no_validation, util.fail_validation, util.success_validation).size());
	}

	@Test
	void passwordComplexity() {
		String length = "密码长度必须为6到20位";
		// The user name goes in alongside the password; this test varies only the password.
		java.util.function.UnaryOperator<String> check = p -> ExportPasswordUtil.isMeetPswordComplex2("sfadmin", p);
		assertEquals(length, check.apply(null));
		// 5 characters is one below the minimum of 6, and 4+17=21 on the next line is one above
		// 20.
		assertEquals(length, check.apply("Ab1#x"));
		assertEquals(length, check.apply("Ab1#" + "x".repeat(17)));
		// abc123 has only digits and lowercase letters, two of the four character classes.
		assertEquals("密码必须至少包含数字、小写字母、大写字母、特殊字符中的三种", check.apply("abc123"));
		// 三种即可：数字+小写+大写，数字+小写+特殊字符；6位与20位
		assertNull(check.apply("abC123"));
		// 6+14=20 characters, exactly the upper bound.
		assertNull(check.apply("ab#123" + "x".repeat(14)));
	}
}
