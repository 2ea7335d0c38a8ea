/*
 * Tests open the address book through Book as sfadmin (user 1) and sfoversea (user 2), and compare
 * each tab's table with the server's addresses of that user and type, with type 2 feeding the
 * consignee tab and type 1 the shipper tab. They also check the layout differences: for the
 * overseas user the district columns, the country/area picker and the export button are gone, and
 * the address column is wider. After each test the server's address map is restored so saves don't
 * carry over.
 */
package com.sf.module.system.addressBook;

import static com.sf.TestEnv.waitFx;
import static com.sf.module.system.addressBook.Book.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.system.UserUtil;
import com.sf.framework.util.ui.cell.YesOrNoTableCell;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 打开地址簿：两个页签的列表、筛选，内地与海外用户的布局
 */
class AddressBookListTest {

	@AfterEach
	void restoreServer() throws Exception {
		restore();
	}

	/** 表格的列标题 */
	private static List<String> headers(Object ctrl) throws Exception {
		return table(ctrl).getColumns().stream().map(TableColumn::getText).collect(Collectors.toList());
	}

	/** 地址列的最小宽度 */
	private static double addressWidth(Object ctrl) throws Exception {
		// Finds the column by its localized header; get() throws if no column has that header.
		return table(ctrl).getColumns().stream().filter(c -> c.getText().equals(text("key.address"))).findFirst().get()
				.getMinWidth();
	}

	/** 服务端替身中该用户某类地址的id */
	private static List<Long> serverIds(long user, long type) throws Exception {
		// Sorted ascending because the table is expected to list addresses in id order.
		return server().values().stream().filter(a -> a.getUserId() == user && a.getAddressType() == type)
				.map(a -> a.getId()).sorted().collect(Collectors.toList());
	}

	private static List<Long> ids(Object ctrl) throws Exception {
		return table(ctrl).getItems().stream().map(AddressInfoFx::getId).collect(Collectors.toList());
	}

	/** 在筛选框输入表格最后一行的公司名：只剩含该文字的行；清空后恢复 */
	private static void filterNarrows(Object ctrl) throws Exception {
		TableView<AddressInfoFx> t = table(ctrl);
		int all = t.getItems().size();
		// Uses the last row because filtering by its own company must keep it; an empty table
		// fails here.
		AddressInfoFx last = t.getItems().get(all - 1);
		onFx(() -> type(ctrl, "filterTxt", last.getCompany()));
		// Strictly fewer rows requires some other row whose company doesn't contain that text.
		assertTrue(t.getItems().size() < all);
		assertTrue(t.getItems().contains(last));
		onFx(() -> type(ctrl, "filterTxt", ""));
		assertEquals(all, t.getItems().size());
	}

	@Test
	void mainlandUserSeesBothTabsWithDistrictColumnsAndFilters() throws Exception {
		AddressBookFormFX form = open("sfadmin");
		// The consignee controller has a public getter, while the shipper controller is read by
		// reflection.
		Object c = form.getConsigneCtrl(), s = shipper(form);
		List<Tab> tabs = Book.<javafx.scene.control.TabPane>get(form, "tabPane").getTabs();
		assertEquals(List.of(text("B0074"), text("B0075")), tabs.stream().map(Tab::getText).collect(Collectors.toList()));
		assertEquals(serverIds(1, 2), ids(c));
		assertEquals(serverIds(1, 1), ids(s));
		for (Object ctrl : new Object[] { c, s }) {
			assertTrue(headers(ctrl).containsAll(List.of(text("A0077"), text("A0078"), text("A0079"))));
			// A non-null parent means the node is still in the scene graph; the overseas test
			// expects null.
			assertNotNull(Book.<Node>get(ctrl, "countryArea").getParent());
			assertNotNull(Book.<Node>get(ctrl, "export_btn").getParent());
			filterNarrows(ctrl);
		}
		// The mainland consignee address column is 300 wide, compared with 500 for the overseas
		// user.
		assertEquals(300, addressWidth(c));
		// 默认地址列显示 是/否
		shipperTab(form);
		boolean zh = SystemLanguageUtil.isChinese();
		// Only cells whose row holds an item count, because the table also builds empty rows to
		// fill its height.
		List<TableCell<?, ?>> cells = table(s).lookupAll(".table-cell").stream().filter(n -> n instanceof YesOrNoTableCell)
				.map(n -> (TableCell<?, ?>) n).filter(n -> n.getTableRow().getItem() != null).collect(Collectors.toList());
		// One Yes/No cell per address shows that every row was laid out after shipperTab.
		assertEquals(ids(s).size(), cells.size());
		// The expected text follows the row's default flag and the current language.
		cells.forEach(n -> assertEquals(((AddressInfoFx) n.getTableRow().getItem()).getIsDefault() ? zh ? "是" : "Yes"
				: zh ? "否" : "No", n.getText()));
	}

	@Test
	void overseaUserHasNoDistrictPickersAndSavesFirstDefaultShipper() throws Exception {
		AddressBookFormFX form = open("sfoversea");
		Object c = form.getConsigneCtrl(), s = shipper(form);
		for (Object ctrl : new Object[] { c, s }) {
			assertNull(Book.<Node>get(ctrl, "countryArea").getParent());
			assertNull(Book.<Node>get(ctrl, "export_btn").getParent());
			assertFalse(headers(ctrl).contains(text("A0077")));
			assertFalse(headers(ctrl).contains(text("A0079")));
			assertEquals(500, addressWidth(ctrl));
		}
		assertEquals(serverIds(2, 2), ids(c));
		// 本地库中还没有用户配置时保存第一个默认寄件人地址
		assertNull(UserUtil.getUserConfig());
		shipperTab(form);
		onFx(() -> {
			type(s, "company_tx", "SF Hong Kong Ltd");
			type(s, "people_tx", "Chan");
			type(s, "phone_tx", "852-27300273");
			type(s, "addressTxt", "1 Queen's Road Central");
			Book.<javafx.scene.control.CheckBox>get(s, "defaultAddress_CB").setSelected(true);
		});
		assertEquals(success(), save(s));
		// save returns once the prompt is answered; waitFx lets the FX work still queued finish
		// before the results are read.
		waitFx();
		// The company name occurs only here, so the first match is the new address.
		Long id = server("SF Hong Kong Ltd").get(0).getId();
		assertEquals(2L, server().get(id).getUserId());
		assertTrue(server().get(id).getIsDefault());
		// The id the server assigned becomes the stored default.
		assertEquals(id, UserUtil.getUserConfig().getDefaultShipperAddressId());
		// The shipper table now includes the new row and matches the server's type-1 ids for user
		// 2.
		assertEquals(serverIds(2, 1), ids(s));
	}
}
