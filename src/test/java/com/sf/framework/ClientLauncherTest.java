package com.sf.framework;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.system.FinalField;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.module.system.addressBook.AddressBookFormFX;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;

class ClientLauncherTest {

	@Test
	void signsInAndShowsMainWindowWithAddressBookItem() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		assertEquals("7550000001", UserContent.getInstance().getUser().getCustCode());
		FXClientFrame frame = TestEnv.fx(() -> {
			ClientLauncher.showFrame();
			return FXClientFrame.getInstance();
		});
		assertTrue(frame.isShowing());
		assertEquals(FinalField.getWindowtitle(), frame.getTitle());
		assertFalse(frame.getIcons().isEmpty());
		MenuItem item = frame.getController().getMenuBar().getMenus().get(0).getItems().get(0);
		assertTrue(List.of("地址簿", "Address Book").contains(item.getText()));
		// 子界面在启动时已创建并缓存（其它模块从缓存取）
		assertInstanceOf(AddressBookFormFX.class,
				SystemContent.getInstance().getCache(AddressBookFormFX.class.getName()));
	}

	@Test
	void wrongPasswordIsRefusedAndTransportFailuresThrow() throws Exception {
		// 密码错误：拒绝并说明原因
		assertTrue(TestEnv.signIn("sfadmin", "wrong").contains("密码错误"));
		// 服务端不认识的地址：HTTP 500
		assertThrows(IOException.class, () -> ClientTransport.sendData("/no/such/url", null));
		// 服务端不可达：抛出，登录说明原因
		TestEnv.atPort(0, () -> {
			assertThrows(ConnectException.class, () -> ClientTransport.sendData("/loginmgmt/getAddress", null));
			assertTrue(ClientLauncher.login("sfadmin", "sf123456").contains("ConnectException"));
			return null;
		});
	}

	@Test
	void addressListsHoldServerAddressesWithDefaultShipperMarked() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		TestEnv.fx(() -> {
			ClientLauncher.showFrame();
			return null;
		});
		Map<Long, Boolean> shippers = server("1");
		assertTrue(shippers.containsValue(true));
		assertEquals(shippers, client(UserContent.getInstance().getShipperAddress()));
		assertEquals(server("2").keySet(), client(UserContent.getInstance().getConsigneeAddress()).keySet());

		// 换成没有地址的用户：两个列表都清空
		assertNull(TestEnv.signIn("sfoversea", "sf123456"));
		TestEnv.fx(() -> {
			ClientLauncher.showFrame();
			return null;
		});
		assertTrue(UserContent.getInstance().getShipperAddress().isEmpty());
		assertTrue(UserContent.getInstance().getConsigneeAddress().isEmpty());
	}

	/** 服务端当前用户某类地址：id → 是否默认 */
	@SuppressWarnings("unchecked")
	private static Map<Long, Boolean> server(String type) throws Exception {
		Map<Long, Boolean> map = new TreeMap<>();
		for (AddressInfo a : (List<AddressInfo>) ClientTransport.sendData("/loginmgmt/getAddress",
				new String[] { "1", type })) {
			map.put(a.getId(), Boolean.TRUE.equals(a.getIsDefault()));
		}
		return map;
	}

	private static Map<Long, Boolean> client(List<AddressInfoFx> list) {
		Map<Long, Boolean> map = new TreeMap<>();
		list.forEach(a -> map.put(a.getId(), Boolean.TRUE.equals(a.getIsDefault())));
		return map;
	}
}
