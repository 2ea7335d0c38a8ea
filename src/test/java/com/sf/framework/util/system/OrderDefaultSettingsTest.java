package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.common.domain.ClientOrderDefault;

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
		// Port 0 leaves the server unreachable; the call must still return a settings object, just
		// with null fields.
		assertNull(TestEnv.atPort(0, UserUtil::getOrderDefaultSettings).getPayMethod());
	}
}
