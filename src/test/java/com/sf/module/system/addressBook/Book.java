/*
 * Test helper that signs in, restarts the main window and opens the address book, then reads and
 * drives its controls through reflection on private fields. frame snapshots the server's address
 * map before anything changes, and restore puts that snapshot back, so tests call open or frame
 * first and restore afterwards. UI changes go through onFx so they run on the FX thread and finish
 * before the test continues. press and pressText only queue the click and leave the prompts it
 * raises to TestEnv.answer. checks runs a form through invalid values, asserting each prompt and
 * that nothing was saved.
 */
package com.sf.module.system.addressBook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ComboBoxItem;
import com.sf.framework.ClientLauncher;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * 测试用：从登录开始打开地址簿（主窗口重新启动），读写界面控件，查看并复原服务端替身的地址
 */
final class Book {

	/** open 时服务端替身地址的副本 */
	private static Map<Long, AddressInfo> saved;

	/** 填写表单等界面操作 */
	interface Fill {
		/**
		 * Unlike Runnable, run may throw checked exceptions, which the reflection helpers do.
		 */
		void run() throws Exception;
	}

	/** 在 FX 线程上执行界面操作并等待 */
	static void onFx(Fill f) throws Exception {
		// The lambda returns null only because TestEnv.fx takes a value-returning task.
		TestEnv.fx(() -> {
			f.run();
			return null;
		});
	}

	/** 如同显示后的一次脉冲：控件有了外观（下拉框选择时才发出 ActionEvent），单元格已生成 */
	static void layout() {
		// CSS first, then layout: skins and table cells exist only after both, and the .table-cell
		// lookups depend on that.
		FXClientFrame.getInstance().getScene().getRoot().applyCss();
		FXClientFrame.getInstance().getScene().getRoot().layout();
	}

	/** 登录，重新启动主窗口，从菜单控制器打开地址簿，返回界面 */
	static AddressBookFormFX open(String user) throws Exception {
		AddressBookFormFX form = frame(user);
		onFx(() -> {
			// layout() runs in the same FX call, so the opened tab's table already has cells when
			// the test reads it.
			FXClientFrame.getInstance().getController().openMenuItem(SystemContent.getInstance().getMenuByCache(AddressBookFormFX.class.getName()));
			layout();
		});
		return form;
	}

	/** 登录，重新启动主窗口（不打开地址簿），返回启动时创建的地址簿界面 */
	static AddressBookFormFX frame(String user) throws Exception {
		assertNull(TestEnv.signIn(user, "sf123456"));
		// Snapshot taken after sign-in and before the window restarts, with each address copied
		// into a fresh AddressInfo.
		saved = new LinkedHashMap<>();
		server().forEach((id, a) -> saved.put(id, (AddressInfo) BeanUtil.copyProperties(a, new AddressInfo())));
		return TestEnv.fx(() -> {
			Field f = FXClientFrame.class.getDeclaredField("instance");
			f.setAccessible(true);
			// Closes the old window and clears the static instance field, so the next showFrame
			// starts with that field empty.
			if (f.get(null) != null) {
				((Stage) f.get(null)).close();
				f.set(null, null);
			}
			ClientLauncher.showFrame();
			// Returns the form instance cached under its class name while the frame started.
			return (AddressBookFormFX) SystemContent.getInstance().getCache(AddressBookFormFX.class.getName());
		});
	}

	/** 服务端替身复原为 open 时的地址 */
	static void restore() throws Exception {
		// clear followed by putAll keeps the same map object that TestEnv.server() holds.
		server().clear();
		server().putAll(saved);
	}

	/** 服务端替身保存的全部地址 */
	@SuppressWarnings("unchecked")
	static Map<Long, AddressInfo> server() throws Exception {
		// Reads the private addresses field; the unchecked cast assumes it holds a Map<Long,
		// AddressInfo>.
		return get(TestEnv.server(), "addresses");
	}

	/** 服务端替身中某公司的地址 */
	static List<AddressInfo> server(String company) throws Exception {
		return server().values().stream().filter(a -> company.equals(a.getCompany())).collect(Collectors.toList());
	}

	/** 对象（含父类）的字段值 */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// Walks up from the runtime class so fields declared in a superclass are found; when a
		// name repeats, the nearest declaration wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// 到父类中找
			}
		}
		// Reached only when no class in the chain declares the field.
		throw new NoSuchFieldException(name);
	}

	static Object shipper(AddressBookFormFX form) throws Exception {
		return get(form, "shipperCtrl");
	}

	static TableView<AddressInfoFx> table(Object ctrl) throws Exception {
		return get(ctrl, "table");
	}

	/** 填写文本框（FX线程） */
	static void type(Object ctrl, String field, String text) throws Exception {
		((TextField) get(ctrl, field)).setText(text);
	}

	/** 像用户点选一样在下拉框中选择显示为 text 的项，text 为 null 时清空（FX线程） */
	static void pick(Object ctrl, String field, String text) throws Exception {
		ComboBox<ComboBoxItem> box = get(ctrl, field);
		// With no matching text, null included, select(null) clears the selection.
		box.getSelectionModel().select(box.getItems().stream().filter(i -> i.getItemText().equals(text)).findFirst().orElse(null));
	}

	/** 按下控制器的按钮（不等待，提示框由 TestEnv.answer 处理） */
	static void press(Object ctrl, String field) throws Exception {
		Button b = get(ctrl, field);
		Platform.runLater(b::fire);
	}

	/** 按下文字为框架消息 key 的按钮（无 fx:id 的按钮） */
	static void pressText(Object ctrl, String key) throws Exception {
		// Searches the table's parent because these buttons sit beside the table and are not
		// controller fields; get() throws if no button has that text.
		Node view = table(ctrl).getParent();
		Button b = (Button) view.lookupAll(".button").stream().filter(n -> text(key).equals(((Button) n).getText()))
				.findFirst().get();
		Platform.runLater(b::fire);
	}

	/** 按下按钮并回答提示框，返回提示文字 */
	static String save(Object ctrl) throws Exception {
		press(ctrl, "saveBT");
		// answer(true) accepts the dialog and returns its text, which tests compare with
		// success().
		return TestEnv.answer(true);
	}

	/** 填写收件人表单（省、市从下拉框选择） */
	static void consignee(Object c, String company, String mobile, String city) throws Exception {
		onFx(() -> {
			type(c, "companyTxt", company);
			type(c, "contactTxt", "孙七");
			type(c, "phoneTxt", "020-12345678");
			type(c, "mobileTxt", mobile);
			pick(c, "countryCbx", "中国大陆");
			pick(c, "provCbx", "广东省");
			pick(c, "cityCbx", city);
			type(c, "addressTxt", "南山区科技园1号");
		});
	}

	/** 填写寄件人表单，def 为是否勾选默认地址 */
	static void shipper(Object s, String company, boolean def) throws Exception {
		onFx(() -> {
			type(s, "company_tx", company);
			type(s, "people_tx", "周八");
			type(s, "phone_tx", "0755-12345678");
			pick(s, "countryCbx", "中国大陆");
			pick(s, "provCbx", "浙江省");
			pick(s, "cityCbx", "宁波市");
			type(s, "addressTxt", "鄞州区天童南路1号");
			Book.<CheckBox>get(s, "defaultAddress_CB").setSelected(def);
		});
	}

	/** 逐项检查表单校验：每行为字段、填入的值（下拉框为清空）、提示；每次先由 fill 填好表单 */
	static void checks(Object ctrl, Fill fill, String[][] cases) throws Exception {
		// Row count before the loop; it must be the same after all cases, so no invalid form was
		// saved.
		int rows = server().size();
		for (String[] k : cases) {
			// Refilling before every case leaves only one field invalid at a time.
			fill.run();
			onFx(() -> {
				// Fields ending in Cbx are combo boxes and get cleared, so k[1] is ignored for
				// them.
				if (k[0].endsWith("Cbx")) {
					pick(ctrl, k[0], null);
				} else {
					type(ctrl, k[0], k[1]);
				}
			});
			press(ctrl, "saveBT");
			// Keys starting with Adress come from the framework resources, and the rest come from
			// the plugin messages.
			String m = k[2].startsWith("Adress") ? GlobeResourceProvider.getMessage(k[2]) : msg(k[2]);
			// The key is passed as the assertion message so a failing case names itself.
			assertEquals(m, TestEnv.answer(true), k[2]);
		}
		assertEquals(rows, server().size());
	}

	/** 切换到寄件人页签，等它显示并布局，返回寄件人控制器 */
	static Object shipperTab(AddressBookFormFX form) throws Exception {
		// The tab switch is called from the test thread; layout then runs on the FX thread so the
		// shipper table has cells.
		form.setSelectShipperTab();
		onFx(Book::layout);
		return shipper(form);
	}

	/** 收件人或寄件人列表中某公司的地址 */
	static AddressInfoFx row(String company) {
		UserContent u = UserContent.getInstance();
		// Searches consignees before shippers and returns null when no address has that company.
		return Stream.concat(u.getConsigneeAddress().stream(), u.getShipperAddress().stream())
				.filter(a -> company.equals(a.getCompany())).findFirst().orElse(null);
	}

	static String success() {
		return GlobeResourceProvider.getMessage("alert.success");
	}

	/** 框架消息 */
	static String text(String key) {
		return SystemToolkit.getPluginJarMessage("framework", key);
	}

	static String msg(String key) {
		return SystemToolkit.getPluginMessage(key);
	}
}
