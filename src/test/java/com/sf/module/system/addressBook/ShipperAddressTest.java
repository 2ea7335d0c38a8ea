/*
 * Drives the address book's shipper tab as sfadmin and checks every outcome on both sides: the
 * server's stored addresses and the client's in-memory shipper list. Each test saves rows whose
 * company names end in System.nanoTime, so that server(company) and row(company) find only that
 * run's rows. serverDefaults and uiDefaults each return the default shippers. Comparing either one
 * with a one-element array proves that exactly one default is left. restoreServer calls Book's
 * restore() after every test.
 */
package com.sf.module.system.addressBook;

import static com.sf.TestEnv.answer;
import static com.sf.TestEnv.waitFx;
import static com.sf.module.system.addressBook.Book.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.system.UserUtil;
import com.sf.integration.clientrpc.domain.AddressInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 寄件人：默认地址标记、校验提示、修改、删除
 */
class ShipperAddressTest {

	@AfterEach
	void restoreServer() throws Exception {
		restore();
	}

	/** 服务端替身中该用户的默认寄件人地址id */
	private static Object[] serverDefaults() throws Exception {
		// Only type-1 addresses of user 1 are counted, and type 1 is the shipper type asserted in
		// the first test. A result longer than one means an older default was not cleared.
		return server().values().stream().filter(a -> a.getUserId() == 1L && a.getAddressType() == 1L && a.getIsDefault())
				.map(AddressInfo::getId).toArray();
	}

	/** 界面列表中的默认寄件人地址 */
	private static Object[] uiDefaults() {
		return UserContent.getInstance().getShipperAddress().stream().filter(AddressInfoFx::getIsDefault).toArray();
	}

	/** 只勾选这一行 */
	private static void select(AddressInfoFx r) throws Exception {
		// Sets isSelect on every row, and it is true only for the row identical to r. A delete or
		// edit that follows then acts on that row alone.
		onFx(() -> UserContent.getInstance().getShipperAddress().forEach(a -> a.setIsSelect(a == r)));
	}

	@Test
	void newDefaultShipperClearsOtherDefaultsAndIsKeptInLocalDb() throws Exception {
		Object s = shipperTab(open("sfadmin"));
		String company = "宁波寄件公司" + System.nanoTime();
		shipper(s, company, true);
		assertEquals(success(), save(s));
		waitFx();

		AddressInfo saved = server(company).get(0);
		assertEquals(1L, saved.getAddressType());
		assertEquals("574", saved.getCityCode());
		// The new default must show up in three places: on the server, in the UI list, and in the
		// user config checked below.
		assertArrayEquals(new Object[] { saved.getId() }, serverDefaults());
		assertArrayEquals(new Object[] { row(company) }, uiDefaults());
		assertEquals(saved.getId(), row(company).getId());
		assertEquals(saved.getId(), UserUtil.getUserConfig().getDefaultShipperAddressId());
	}

	@Test
	void defaultShipperIsNotDeletedAndUpdateMovesTheDefault() throws Exception {
		Object s = shipperTab(open("sfadmin"));
		String a = "默认寄件公司甲" + System.nanoTime(), b = "默认寄件公司乙" + System.nanoTime();
		shipper(s, a, false);
		save(s);
		shipper(s, b, true);
		save(s);
		// 默认地址不能删除
		select(row(b));
		pressText(s, "key.delete");
		// Deleting the default shipper is refused with B0001, so the server must still hold b.
		assertEquals(msg("B0001"), answer(true));
		assertEquals(1, server(b).size());

		// 修改甲并勾选默认：经 saveDeafaultAddress 保存，乙不再是默认
		select(row(a));
		pressText(s, "A0312");
		waitFx();
		// These edits touch JavaFX controls, so they run on the FX thread before save.
		onFx(() -> {
			type(s, "phone_tx", "0574-7654321");
			Book.<javafx.scene.control.CheckBox>get(s, "defaultAddress_CB").setSelected(true);
		});
		assertEquals(success(), save(s));
		waitFx();

		AddressInfo sa = server(a).get(0);
		assertEquals("0574-7654321", sa.getPhone());
		assertArrayEquals(new Object[] { sa.getId() }, serverDefaults());
		assertArrayEquals(new Object[] { row(a) }, uiDefaults());
		assertEquals("0574-7654321", row(a).getPhone());
		assertEquals(sa.getId(), UserUtil.getUserConfig().getDefaultShipperAddressId());
		// 乙已不是默认，可以删除
		select(row(b));
		pressText(s, "key.delete");
		// The first answer confirms the delete, and the second reads the result message.
		answer(true);
		assertEquals(success(), answer(true));
		waitFx();
		assertTrue(server(b).isEmpty());
		assertNull(row(b));
	}

	@Test
	void checksShipperFormThenUpdatesNonDefaultThroughUpdateAddress() throws Exception {
		Object s = shipperTab(open("sfadmin"));
		String company = "校验寄件公司" + System.nanoTime();
		shipper(s, company, false);
		save(s);
		// Each triple holds a field id, the value to put in it (null for a combo box), and the
		// message key the save must show. The lambda given to checks fills in a valid form.
		checks(s, () -> shipper(s, company, false), new String[][] { { "company_tx", "", "B0015" },
				{ "people_tx", "", "B0016" }, { "phone_tx", "", "B0017" }, { "phone_tx", "0574-abc", "B0027" },
				{ "countryCbx", null, "B0002" }, { "provCbx", null, "B0003" }, { "cityCbx", null, "B0003" },
				{ "addressTxt", "", "B0018" }, { "people_tx", "周八", "B0021" } });

		select(row(company));
		pressText(s, "A0312");
		waitFx();
		onFx(() -> type(s, "people_tx", "吴九"));
		assertEquals(success(), save(s));
		waitFx();
		AddressInfo sa = server(company).get(0);
		assertEquals("吴九", sa.getPecitientName());
		// Saving through the edit path leaves a non-default row non-default on the server.
		assertFalse(sa.getIsDefault());
		assertEquals("吴九", row(company).getPecitientName());
		// A count of one shows that the edit replaced the row in place and added no second row.
		assertEquals(1, UserContent.getInstance().getShipperAddress().filtered(r -> company.equals(r.getCompany())).size());
	}
}
