package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.common.domain.ClientOrderDefault;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** UserUtil.getOrderDefaultSettings：用户的下单默认值 */
class OrderDefaultSettingsTest {

	@Test
	void returnsWhatServerHoldsForUser() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		ClientOrderDefault settings = UserUtil.getOrderDefaultSettings();
		assertEquals("1", settings.getPayMethod());
		assertEquals("1", settings.getExpressType());
	}

	@Test
	void unreachableServerGivesEmptySettings() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		String port = TestEnv.sysConfig().getProperty("system.server.port");
		try (ServerSocket s = new ServerSocket(0)) {
			TestEnv.sysConfig().setProperty("system.server.port", String.valueOf(s.getLocalPort()));
		}
		try {
			assertNull(UserUtil.getOrderDefaultSettings().getPayMethod());
		} finally {
			TestEnv.sysConfig().setProperty("system.server.port", port);
		}
	}
}
