/*
 * Tests drive the address book's consignee form as sfadmin. A saved address reaches the server
 * with province and city codes and appears in UserContent and the table. Each invalid field gives
 * its own prompt and saves nothing, editing one selected row updates it in place, and selected
 * rows are deleted after confirmation. Company names carry a nanoTime suffix so a test finds only
 * its own rows, and the server's address map is restored after every test.
 */
package com.sf.module.system.addressBook;

import static com.sf.TestEnv.answer;
import static com.sf.TestEnv.fx;
import static com.sf.TestEnv.waitFx;
import static com.sf.module.system.addressBook.Book.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ComboBoxItem;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.integration.clientrpc.domain.AddressInfo;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 收件人：新增、校验提示、修改、批量删除
 */
class ConsigneeAddressTest {

	@AfterEach
	void restoreServer() throws Exception {
		restore();
	}

	@Test
	void savesNewConsigneeWithPickedProvinceAndCity() throws Exception {
		Object c = open("sfadmin").getConsigneCtrl();
		String company = "深圳收件公司" + System.nanoTime();
		consignee(c, company, "13700000000", "深圳市");
		assertEquals(success(), save(c));
		waitFx();

		AddressInfo s = server(company).get(0);
		// Expected: type 2, user 1, then the codes and names filled in from the picked province
		// and city, then the mobile.
		assertEquals("2 1 440000 广东省 755 深圳市 13700000000", s.getAddressType() + " " + s.getUserId() + " "
				+ s.getProvinceCode() + " " + s.getProvinceName() + " " + s.getCityCode() + " " + s.getCityName() + " " + s.getMobile());
		AddressInfoFx r = row(company);
		assertEquals(s.getId(), r.getId());
		assertTrue(table(c).getItems().contains(r));
		// A successful save clears the form.
		assertEquals("", fx(() -> Book.<javafx.scene.control.TextField>get(c, "companyTxt").getText()));
	}

	@Test
	void showsEachCheckMessageAndSavesNothing() throws Exception {
		Object c = open("sfadmin").getConsigneCtrl();
		String company = "校验收件公司" + System.nanoTime();
		consignee(c, company, "", "广州市");
		// Saved once first, so the rejected attempts below can be compared against a single
		// existing row.
		assertEquals(success(), save(c));
		// 每行：字段、填入的值、提示
		checks(c, () -> consignee(c, company, "", "广州市"), new String[][] { { "companyTxt", "", "B0015" }, { "contactTxt", "", "B0016" }, { "phoneTxt", "", "B0017" },
				{ "phoneTxt", "020-1234abc", "B0027" }, { "mobileTxt", "1370000", "Adress0054" },
				{ "countryCbx", null, "B0002" }, { "provCbx", null, "B0003" }, { "cityCbx", null, "B0003" },
				{ "addressTxt", "", "B0018" }, { "mobileTxt", "", "B0022" } });
		// Still one row, so none of the ten rejected attempts reached the server.
		assertEquals(1, server(company).size());
		// 服务端不可达：提示失败
		consignee(c, company + "离线", "", "广州市");
		// The changed company name keeps this attempt apart from the row already saved.
		assertEquals(GlobeResourceProvider.getMessage("alert.failed"), TestEnv.atPort(0, () -> save(c)));
	}

	@Test
	void updatesOneSelectedConsignee() throws Exception {
		Object c = open("sfadmin").getConsigneCtrl();
		String company = "修改收件公司" + System.nanoTime();
		consignee(c, company, "13700000001", "深圳市");
		save(c);
		AddressInfoFx r = row(company);
		// 未选或多选时提示 B0005
		press(c, "updateBT");
		assertEquals(msg("B0005"), answer(true));
		// Selection is the row's isSelect flag, set on the FX thread, not the table's selection
		// model.
		onFx(() -> r.setIsSelect(true));
		press(c, "updateBT");
		// press only queues the click; waitFx lets the form fill in before its fields are read.
		waitFx();
		assertEquals("深圳市", fx(() -> Book.<ComboBox<ComboBoxItem>>get(c, "cityCbx").getValue().getItemText()));
		// In edit mode the save button shows the A0312 text, and after saving it goes back to
		// key.save.
		assertEquals(text("A0312"), fx(() -> Book.<Button>get(c, "saveBT").getText()));
		onFx(() -> {
			type(c, "phoneTxt", "0755-7654321");
			pick(c, "cityCbx", "佛山市");
		});
		assertEquals(success(), save(c));
		waitFx();

		// Looked up by the row's id, which shows the update changed the existing server record.
		AddressInfo s = server().get(r.getId());
		assertEquals(company + " 0755-7654321 757 佛山市", s.getCompany() + " " + s.getPhone() + " " + s.getCityCode() + " " + s.getCityName());
		assertEquals(1, server(company).size());
		// The local row shows the change without a reload.
		assertEquals("0755-7654321", row(company).getPhone());
		assertEquals("757", row(company).getCityCode());
		assertEquals(text("key.save"), fx(() -> Book.<Button>get(c, "saveBT").getText()));
	}

	@Test
	void deletesSelectedConsigneesAfterConfirm() throws Exception {
		Object c = open("sfadmin").getConsigneCtrl();
		String one = "删除收件公司甲" + System.nanoTime(), two = "删除收件公司乙" + System.nanoTime();
		consignee(c, one, "", "深圳市");
		save(c);
		consignee(c, two, "", "深圳市");
		save(c);
		// 没有勾选时提示 A0329
		pressText(c, "key.delete");
		assertEquals(msg("A0329"), answer(true));
		onFx(() -> {
			row(one).setIsSelect(true);
			row(two).setIsSelect(true);
		});
		// 取消确认：不删除
		pressText(c, "key.delete");
		// answer(false) declines the confirmation.
		answer(false);
		assertEquals(1, server(one).size());
		pressText(c, "key.delete");
		assertEquals(GlobeResourceProvider.getMessage("alert.confirm.delete"), answer(true));
		// Two prompts: the confirmation, then the success result.
		assertEquals(success(), answer(true));
		waitFx();

		assertTrue(server(one).isEmpty());
		assertTrue(server(two).isEmpty());
		assertNull(row(one));
		assertNull(row(two));
		// Checked by prefix, so no row from either name is left in the table.
		assertTrue(table(c).getItems().stream().noneMatch(a -> a.getCompany().startsWith("删除收件公司")));
	}
}
