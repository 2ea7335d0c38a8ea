/*
 * Tests call AddressFXMLController's private export helpers by reflection on the controllers that
 * AddressImportUtilTest.open returns for sfadmin. For each tab, the column map from
 * getExportColumnNameByTable goes through ExcelUtil into a temporary .xls file, which is read back
 * to compare the header row and the first address. verifyFileName accepts the .xls extension in
 * any case and rejects other extensions.
 */
package com.sf.module.system.addressBook.FXUI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.file.ExcelUtil;
import com.sf.module.system.addressBook.IAddressController;
import com.sf.module.system.util.AddressImportUtilTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 地址簿导出：所显示页签的地址按 getExportColumnNameByTable 的列写入 .xls */
class AddressFXMLControllerTest {

	@TempDir
	Path dir;

	/**
	 * Looks the method up on AddressFXMLController itself, so it must be declared there, not only
	 * on a subclass.
	 */
	private static Object invoke(Object ctrl, String name, Class<?> type, Object arg) throws Exception {
		Method m = AddressFXMLController.class.getDeclaredMethod(name, type);
		m.setAccessible(true);
		return m.invoke(ctrl, arg);
	}

	@Test
	void exportWritesTheTabsAddressesWithItsColumns() throws Exception {
		for (IAddressController tab : AddressImportUtilTest.open("sfadmin")) {
			// The Boolean argument selects the consignee column set, which adds the mobile column.
			boolean consignee = tab instanceof ConsigneFXMLController;
			@SuppressWarnings("unchecked")
			Map<String, String> columns = (Map<String, String>) invoke(tab, "getExportColumnNameByTable", Boolean.class, consignee);
			List<AddressInfoFx> rows = new ArrayList<>(consignee ? UserContent.getInstance().getConsigneeAddress()
					: UserContent.getInstance().getShipperAddress());
			File f = dir.resolve("contacts.xls").toFile();
			FileOutputStream out = new FileOutputStream(f);
			ExcelUtil.exportExcel(columns, rows, out);
			// exportExcel is expected to close the stream it was given.
			assertFalse(out.getChannel().isOpen());
			// 手机号码只在收件人页签导出
			List<Object> header = new ArrayList<>(List.of("公司", "联系人", "联系电话", "地址", "手机号码"));
			if (!consignee) {
				// Index 4 is the mobile header.
				header.remove(4);
			}
			assertEquals(header, ExcelUtil.readTileList2003_2007(0, f));
			// Rows are read back by header title, one per exported address.
			List<Object[]> back = ExcelUtil.importExcelByTitles2003_2007(f, header.toArray(new String[0]));
			assertEquals(rows.size(), back.size());
			AddressInfoFx a = rows.get(0);
			Object[] first = { a.getCompany(), a.getPecitientName(), a.getPhone(),
					// 直辖市（北京市）的省、市只写一次
					(consignee ? "北京市" : "广东省深圳市") + a.getAddress(), a.getMobile() };
			// For shippers only the first four values are compared, matching the shorter header.
			assertArrayEquals(consignee ? first : List.of(first).subList(0, 4).toArray(), back.get(0));
		}
	}

	@Test
	void exportRefusesAFileNameWithAnotherExtension() throws Exception {
		IAddressController consignee = AddressImportUtilTest.open("sfadmin")[0];
		// false 时提示 B0025
		assertEquals(false, invoke(consignee, "verifyFileName", File.class, new File("contacts.csv")));
		// An uppercase .XLS still passes.
		assertEquals(true, invoke(consignee, "verifyFileName", File.class, new File("contacts.XLS")));
	}
}
