package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.framework.core.plugin.GlobeResourceProvider;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.*;

import org.junit.jupiter.api.*;

/**
 * SystemToolkit 与 SystemLanguageUtil：按调用者取消息、配置地址、缓存配置、版本、本地资源、语言切换
 */
public class SystemToolkitTest {

	/**
	 * Client files are read relative to the working directory, so these tests must run from the
	 * client root.
	 */
	private static final String DIR = System.getProperty("user.dir");

	/**
	 * Captured once at class load so restore can put back the JVM default locale after tests
	 * change it.
	 */
	private static final Locale OS = Locale.getDefault();

	@BeforeAll
	static void signIn() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		useLanguage(Locale.CHINA);
	}

	@AfterAll
	static void restore() {
		Locale.setDefault(OS);
	}

	/** 与程序切换语言一样：保存并重建资源 */
	public static void useLanguage(Locale l) {
		// Saving writes system.local to the cache config, which languageIsSavedLoadedAndSwitched
		// reads back; rebuilding switches the loaded messages.
		SystemLanguageUtil.saveLanguage(l);
		SystemLanguageUtil.rebuildLanguageResource(l);
	}

	/** 读客户端目录下的 properties 文件 */
	public static Properties load(String file) throws Exception {
		Properties p = new Properties();
		// file must start with a separator, e.g. "/update.ini", because it is appended to DIR
		// without one.
		try (InputStream in = new FileInputStream(DIR + file)) {
			p.load(in);
		}
		return p;
	}

	@Test
	void frameworkCallersReadTheFrameworkBundle() {
		// 框架包里的调用者（本测试类）取框架资源
		assertEquals("密码长度必须为6到20位", SystemToolkit.getPluginMessage("B0081"));
		// 框架资源没有的键：返回键本身，带参数也一样
		assertEquals("B0019", SystemToolkit.getPluginMessage("B0019", 3));
		// 指名插件：system 插件的资源，带参数
		assertEquals("导入成功，共3条记录", SystemToolkit.getPluginJarMessage("system", "B0019", 3));
		// 未加载的插件、空键
		assertEquals("B0001", SystemToolkit.getPluginJarMessage("weight", "B0001"));
		assertNull(SystemToolkit.getPluginMessage(null));
	}

	@Test
	void configUrlReplacesHostPortAndLanguage() {
		String port = SystemToolkit.getSysConfig("system.server.port");
		// host and port become localhost and system.server.port, and local becomes zh_CN; custCode
		// stays empty.
		assertEquals("http://localhost:" + port + "/download/AddressTemplate.xls?local=zh_CN&custCode=",
				SystemToolkit.getConfigURL("order.addressTemplate.url", null));
		// 没有该配置时用给定的地址，不替换
		assertEquals("http://{host}/x", SystemToolkit.getConfigURL("no.such.url", "http://{host}/x"));
		assertEquals("http://localhost:" + port + "/help/zh_CN",
				SystemToolkit.getConfigURL("http://{host}:{port}/help/{local}"));
	}

	@Test
	void cacheConfigIsSavedEncryptedOrPlainAndReadBack() throws Exception {
		SystemToolkit.putCacheConfig("test.secret", "Sf@123456", true);
		// Read without decrypting, the stored form must differ from the plain text and match the
		// file on disk.
		String stored = SystemToolkit.getCacheConfig("test.secret", false);
		assertNotEquals("Sf@123456", stored);
		assertEquals("Sf@123456", SystemToolkit.getCacheConfig("test.secret", true));
		// putCacheConfig writes through to data/usercache.cache at once, so the file read here
		// already holds the value.
		assertEquals(stored, load("/data/usercache.cache").getProperty("test.secret"));

		// 用户缓存的键为 用户名.键，读出时去掉首尾空白
		SystemToolkit.putUserCacheConfig("test.plain", " v1 ");
		assertEquals("v1", SystemToolkit.getUserCacheConfig("test.plain"));
		assertEquals("v1", SystemToolkit.getCacheConfig("sfadmin.test.plain", false));
		// 空白值读作 null；null 值即删除
		SystemToolkit.putAppCacheConfig("test.blank", "  ");
		assertNull(SystemToolkit.getAppCacheConfig("test.blank"));
		SystemToolkit.putCacheConfig("test.secret", null, true);
		SystemToolkit.removeUserCacheConfig("test.plain");
		assertNull(SystemToolkit.getCacheConfig("test.secret", true));
		// Removal must reach the file as well as the in-memory values.
		assertFalse(load("/data/usercache.cache").containsKey("sfadmin.test.plain"));
	}

	@Test
	void versionsAreWrittenToUpdateIni() throws Exception {
		String old = SystemToolkit.getApplicationVersion();
		// The finally block restores the old version so update.ini is left as found even when an
		// assertion fails.
		try {
			SystemToolkit.updateVersion("Version", "3.2.1");
			assertEquals("3.2.1", SystemToolkit.getApplicationVersion());
			assertEquals("3.2.1", load("/update.ini").getProperty("Version"));
			// An unknown jar reports an empty string, not null.
			assertEquals("", SystemToolkit.getVersion("no-such-file.jar"));
		} finally {
			SystemToolkit.updateVersion("Version", old);
		}
	}

	@Test
	void localResourceOfTheLanguageOrTheFileItself() {
		Map<String, String> m = SystemToolkit.loadLocalResource("/com/sf/module/system/META-INF/i18n/message", false);
		assertEquals("导入成功，共{0}条记录", m.get("B0019"));
		assertEquals("12", SystemToolkit.loadLocalResource("/com/sf/framework/META-INF/config/waybill.properties", true)
				.get("waybill.no.length"));
		// A missing resource gives an empty map rather than null or an exception.
		assertTrue(SystemToolkit.loadLocalResource("/no/such/file", false).isEmpty());
	}

	@Test
	void languageIsSavedLoadedAndSwitched() {
		try {
			assertTrue(SystemLanguageUtil.isChinese());
			assertEquals("zh_CN", SystemLanguageUtil.convert2ConfigData(SystemLanguageUtil.loadLanguage()));
			assertEquals("zh_CN", SystemToolkit.getCacheConfig("system.local", false));
			assertEquals("help.doc", SystemLanguageUtil.getDoc());

			// 切换到英文：框架与插件的消息都换成英文
			useLanguage(Locale.US);
			assertFalse(SystemLanguageUtil.isChinese());
			assertEquals("en_US", GlobeResourceProvider.getLanguage());
			assertEquals("The password must be 6 to 20 characters long", SystemToolkit.getPluginMessage("B0081"));
			assertEquals("Import succeeded: 3 records", SystemToolkit.getPluginJarMessage("system", "B0019", 3));
			// The window title follows the language; it is checked again in Chinese after the
			// finally block.
			assertEquals("SF", FinalField.getWindowtitle());

			// 缓存的语言不可用时：系统语言是中文或英文则用它，否则用中文
			SystemToolkit.putCacheConfig("system.local", "fr_FR", false);
			Locale.setDefault(Locale.US);
			assertEquals(Locale.US, SystemLanguageUtil.loadLanguage());
			Locale.setDefault(Locale.FRANCE);
			assertEquals(Locale.CHINA, SystemLanguageUtil.loadLanguage());
		} finally {
			// Restored in finally so later test classes start in Chinese whatever fails here.
			useLanguage(Locale.CHINA);
		}
		assertEquals("顺丰大客户发件系统", FinalField.getWindowtitle());
	}
}
