/*
 * Exercises AddressImportUtil's Excel import for both address book tabs, largely through private
 * static methods called by reflection in call(). Rows are written with ExcelUtilTest.xls into a
 * temporary directory and parsed with the import titles. switchToAddress splits rows into "data"
 * and "error" entries. exportErrorAddressExcel saves rows for a tab and reports through dialogs,
 * which are read with TestEnv.answer or dialogButtons. open() signs in, reloads both address
 * lists, shows the main frame, opens the book from the menu and pulls both controllers out of the
 * form. Company names carry System.nanoTime so that find() locates this run's rows.
 */
package com.sf.module.system.util;

import static com.sf.TestEnv.answer;
import static com.sf.TestEnv.fx;
import static com.sf.framework.util.file.ExcelUtilTest.xls;
import static com.sf.framework.util.system.SystemToolkit.getPluginJarMessage;
import static com.sf.framework.util.system.SystemToolkit.getPluginMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.file.ExcelUtil;
import com.sf.framework.util.file.ExcelUtilPOI;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.other.FileDownloadDialog;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.module.system.addressBook.AddressBookFormFX;
import com.sf.module.system.addressBook.IAddressController;
import com.sf.module.system.addressBook.FXUI.ShipperFXMLController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.stage.Window;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 地址簿 Excel 导入（两个页签）、错误数据导出与模板下载：经由真实的主窗口、控制器与服务端替身 */
public class AddressImportUtilTest {

	@TempDir
	Path dir;

	private final String[] titles = AddressImportUtil.getTitles();

	/** 登录、加载地址、显示主窗口并打开地址簿，返回 {收件人控制器, 寄件人控制器} */
	public static IAddressController[] open(String user) throws Exception {
		// signIn returns null on success, so any returned message fails here.
		assertNull(TestEnv.signIn(user, "sf123456"));
		// Runs on the FX thread because it shows the frame and opens a menu item.
		return fx(() -> {
			AddressImportUtil.reloadShipperAddress();
			AddressImportUtil.reloadConsignerAddress();
			FXClientFrame.getInstance().show();
			String name = AddressBookFormFX.class.getName();
			FXClientFrame.getInstance().getController().openMenuItem(SystemContent.getInstance().getMenuByCache(name));
			// The opened form is read back from SystemContent's cache under its class name.
			Object form = SystemContent.getInstance().getCache(name);
			IAddressController[] tabs = new IAddressController[2];
			for (int i = 0; i < 2; i++) {
				// Index 0 is always the consignee controller and index 1 the shipper controller,
				// and the tests rely on this when they take open(...)[0].
				Field f = form.getClass().getDeclaredField(i == 0 ? "consigneCtrl" : "shipperCtrl");
				f.setAccessible(true);
				tabs[i] = (IAddressController) f.get(form);
			}
			return tabs;
		});
	}

	/** 调用 AddressImportUtil 的私有静态方法 */
	static Object call(String name, Object... args) throws Exception {
		for (Method m : AddressImportUtil.class.getDeclaredMethods()) {
			// Matches by name and argument count only, and the first match in getDeclaredMethods
			// order is invoked. The target is null because the methods are static.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static List<AddressInfoFx> list(IAddressController tab) {
		// Picks the shared list that matches the tab: the shipper list for ShipperFXMLController,
		// otherwise the consignee list.
		return tab instanceof ShipperFXMLController ? UserContent.getInstance().getShipperAddress()
				: UserContent.getInstance().getConsigneeAddress();
	}

	private static AddressInfoFx find(List<AddressInfoFx> list, String company) {
		// orElseThrow makes a missing company fail the test, so a bare find() call also works as
		// an assertion.
		return list.stream().filter(a -> company.equals(a.getCompany())).findFirst().orElseThrow();
	}

	@Test
	void goodRowsAreSavedAndReloadedOnBothTabs() throws Exception {
		for (IAddressController tab : open("sfadmin")) {
			String u = "公司" + System.nanoTime();
			// Row A has a mobile column and row B stops after the address, so the mobile column is
			// optional.
			File f = xls(dir, "good.xls", titles, new Object[] { u + "A", "张三", "0755-1234567", "广东省深圳市南山区科技园1号", "13800138000" },
					new Object[] { u + "B", "李四", "02166668888", "上海市浦东新区世纪大道100号" });
			assertEquals(true, call("fileTitleValid", f));
			call("exportErrorAddressExcel", tab, ExcelUtil.importExcelByTitles2003_2007(f, titles));
			// B0019 with 2 reports that both rows were imported.
			assertEquals(getPluginMessage("B0019", 2), answer(true));
			// 列表已从服务端重新加载（有服务端的id），表格显示它
			AddressInfoFx a = find(list(tab), u + "A");
			assertTrue(a.getId() > 0);
			// Province and city are split off the front of the address text, and the stored
			// address keeps only the district and street.
			assertEquals("广东省/深圳市/755/南山区科技园1号/13800138000",
					String.join("/", a.getProvinceName(), a.getCityName(), a.getCityCode(), a.getAddress(), a.getMobile()));
			assertEquals("021", find(list(tab), u + "B").getCityCode());
			// contains compares with equals, so the table must show the reloaded row.
			assertTrue(fx(() -> ((TableView<?>) tab.getTable()).getItems().contains(a)));
		}
	}

	@Test
	void badRowsAreReportedAndTheGoodOnesSaved() throws Exception {
		IAddressController consignee = open("sfadmin")[0];
		String u = "公司" + System.nanoTime();
		Object[] good = { u, "王五", "010-62345678", "北京市海淀区中关村大街1号" };
		// Five rows: one good row, three bad ones (phone, no province or city, empty company), and
		// the good row again. B0020 below reports 1 saved and 4 failed, so the repeat also counts
		// as an error.
		List<Object[]> rows = ExcelUtil.importExcelByTitles2003_2007(xls(dir, "bad.xlsx", titles, good,
				new Object[] { u + "电话", "赵六", "0755-12ab567", "广东省深圳市福田区1号" },
				new Object[] { u + "地址", "孙七", "12345678", "中关村大街1号" },
				new Object[] { "", "周八", "12345678", "浙江省杭州市西湖区文三路1号" }, good), titles);
		@SuppressWarnings("unchecked")
		List<String[][]> errors = (List<String[][]>) ((Map<?, ?>) call("switchToAddress", rows, 2L)).get("error");
		call("exportErrorAddressExcel", consignee, rows);
		// B0020 确认框（Dialog 替身）：导出错误数据 / 关闭
		List<Button> buttons = dialogButtons(getPluginMessage("B0020", 1, 4));
		assertEquals(List.of(getPluginMessage("B0008"), getPluginJarMessage("framework", "A0133")),
				buttons.stream().map(Button::getText).collect(Collectors.toList()));
		// Firing the second button must hide the dialog's window.
		assertFalse(fx(() -> {
			buttons.get(1).fire();
			return buttons.get(1).getScene().getWindow().isShowing();
		}));
		// The good row is saved even though the other rows failed.
		find(list(consignee), u);
		// "导出错误数据"写出的文件：各列的值，末列为出错单元格的提示
		File out = dir.resolve("err.xls").toFile();
		ExcelUtilPOI.exportErrorToExcelByList(out, errors);
		Sheet sheet = WorkbookFactory.create(out).getSheetAt(0);
		String[] messages = { getPluginMessage("B0027"), getPluginJarMessage("framework", "Adress0037"),
				getPluginJarMessage("framework", "Adress0029"), getPluginJarMessage("framework", "Adress0039") };
		// A last row index of 3 means four rows with no header, one for each failed row in input
		// order, so sheet row r matches rows[r + 1].
		assertEquals(3, sheet.getLastRowNum());
		for (int r = 0; r < 4; r++) {
			Row row = sheet.getRow(r);
			assertEquals(rows.get(r + 1)[0], row.getCell(0).getStringCellValue());
			// Column 5 follows the five data columns and holds the message for the failing cell.
			assertEquals(messages[r], row.getCell(5).getStringCellValue());
		}
		// 服务端不可达：没有导入任何地址（B0012）
		assertEquals(getPluginMessage("B0012"), TestEnv.atPort(0, () -> {
			call("exportErrorAddressExcel", consignee, List.<Object[]>of(new Object[] { u + "离线", "王五", "010-62345678", "北京市海淀区1号", "" }));
			return answer(true);
		}));
	}

	@Test
	void anotherHeaderIsRefusedAndAnEmptyFileHasNoRows() throws Exception {
		// 表头不同或不是 Excel 文件：B0013；只有表头：没有数据行（B0009）
		assertEquals(false, call("fileTitleValid", xls(dir, "other.xls", new Object[] { "姓名", "电话", "地址" })));
		File text = dir.resolve("text.xls").toFile();
		// Title text written as a comma-separated line under an .xls name is not a workbook, and
		// fileTitleValid must return false without throwing.
		Files.writeString(text.toPath(), String.join(",", titles));
		assertEquals(false, call("fileTitleValid", text));
		File empty = xls(dir, "empty.xls", (Object[]) titles);
		assertEquals(true, call("fileTitleValid", empty));
		// A file holding only the header passes the title check but yields no rows.
		assertTrue(ExcelUtil.importExcelByTitles2003_2007(empty, titles).isEmpty());
		// 模板的表头就是导入校验的标题（中文与英文）
		assertEquals(Arrays.asList(titles), ExcelUtil.readTileList2003_2007(0, new File("excel/AddressTemplate.xls")));
		assertEquals(List.of("Company", "Contact", "Phone", "Address", "Mobile"),
				ExcelUtil.readTileList2003_2007(0, new File("excel/AddressTemplate_foreign.xls")));
	}

	@Test
	void overseaRowsKeepTheAddressAsTyped() throws Exception {
		// The oversea user's address is kept verbatim and gets no city code.
		IAddressController consignee = open("sfoversea")[0];
		String u = "HK Trading " + System.nanoTime();
		call("exportErrorAddressExcel", consignee, List.<Object[]>of(new Object[] { u, "Chan", "85212345678", "Flat 3, 12 Nathan Road, Kowloon", "" }));
		assertEquals(getPluginMessage("B0019", 1), answer(true));
		AddressInfoFx a = find(list(consignee), u);
		// Joining with "|" makes an empty city code visible as a trailing pipe.
		assertEquals("Flat 3, 12 Nathan Road, Kowloon|", a.getAddress() + "|" + a.getCityCode());
	}

	@Test
	void scannerSplitsAddressesAndTheDistrictDataGivesCityCodes() throws Exception {
		open("sfadmin");
		String[] addresses = { "北京海淀区中关村大街1号", "广东省广州市天河区体育西路1号", "浙江省杭州市西湖区西湖区文三路1号",
				"内蒙古自治区呼和浩特市新城区1号", "甘肃省临夏回族自治州临夏市红园路1号", "上海市", "中关村大街1号" };
		List<Object[]> rows = Arrays.stream(addresses)
				.map(a -> new Object[] { "公司" + a, "张三", "12345678", a, "" }).collect(Collectors.toList());
		// The type argument 2L matches the consignee type used in these rows.
		Map<?, ?> result = (Map<?, ?>) call("switchToAddress", rows, 2L);
		@SuppressWarnings("unchecked")
		List<String> data = ((List<AddressInfo>) result.get("data")).stream()
				.map(a -> String.join("/", a.getProvinceName(), a.getCityName(), a.getCityCode(), a.getAddress()))
				.collect(Collectors.toList());
		// 省/市/城市代码/地址（区加详细地址；区数据外的城市没有代码）
		assertEquals(List.of("北京市/北京市/010/海淀区中关村大街1号", "广东省/广州市/020/天河区体育西路1号",
				"浙江省/杭州市/571/西湖区文三路1号", "内蒙古自治区/呼和浩特市//新城区1号", "甘肃省/临夏回族自治州//临夏市红园路1号"), data);
		// 没有详细地址或解析不出城市
		List<?> errors = (List<?>) result.get("error");
		// "上海市" has no detail and "中关村大街1号" has no province or city, so both are errors. Errors
		// follow input order, and [3][1] is the message for the address column.
		assertEquals(2, errors.size());
		assertEquals(getPluginJarMessage("framework", "Adress0037"), ((String[][]) errors.get(1))[3][1]);
		assertEquals(getPluginJarMessage("framework", "Adress0035"), ((String[][]) errors.get(0))[3][1]);
	}

	@Test
	void templateDownloadsFromTheServerOrFallsBackToTheLocalFile() throws Exception {
		open("sfadmin");
		// The template URL is the configured base followed by the user's customer code.
		String url = SystemToolkit.getConfigURL("order.addressTemplate.url", null) + UserContent.getInstance().getUser().getCustCode();
		// An empty string from setURLConnection means the connection succeeded.
		assertEquals("", new FileDownloadDialog().setURLConnection(url));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(Arrays.equals(Files.readAllBytes(Path.of("excel/AddressTemplate.xls")), in.readAllBytes()));
		}
		// A missing file gives a result starting with the HTTP status 404.
		assertTrue(new FileDownloadDialog().setURLConnection(url.replace("AddressTemplate", "Missing")).startsWith("404"));
		// 服务端不可用：返回错误且不弹下载窗口，downloadTemplate 于是复制本地模板
		assertEquals(0, (int) TestEnv.atPort(0, () -> fx(() -> {
			// The window count is compared before and after on the FX thread, and a difference of
			// 0 shows that no download window opened.
			int windows = Window.getWindows().size();
			assertNotEquals("", call("downExcelModel", "order.addressTemplate.url"));
			return Window.getWindows().size() - windows;
		})));
		// With the server unreachable, the local template must have been copied to the Excel path.
		assertTrue(new File(SystemContent.getExcelPath(), "AddressTemplate.xls").isFile());
	}

	/** 等显示给定文字的 Dialog 替身出现，返回它的按钮 */
	static List<Button> dialogButtons(String text) throws Exception {
		// Polls at most 100 times with 100 ms sleeps, about 10 seconds, before failing.
		for (int i = 0; i < 100; i++) {
			// Searches every showing window for a label with exactly this text and returns every
			// button under that window's root.
			List<Button> buttons = fx(() -> Window.getWindows().stream().filter(Window::isShowing)
					.map(w -> w.getScene().getRoot())
					.filter(r -> r.lookupAll(".label").stream().anyMatch(l -> text.equals(((Label) l).getText())))
					.findFirst().map(r -> r.lookupAll(".button").stream().map(n -> (Button) (Node) n)
							.collect(Collectors.toList()))
					.orElse(null));
			if (buttons != null) {
				return buttons;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog: " + text);
	}
}
