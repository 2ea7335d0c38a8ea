/*
 * Opens ShowAddressCfgDialog the way a calling module does, then checks four things: the stage
 * owner, which single tab of the address book form is shown, what lands in the caller's
 * ClientComboBox, and where the tab pane ends up afterwards. The first test picks a shipper
 * through closeShowAddressCfgDialog. The second closes once without picking, then picks a
 * consignee with a synthetic double-click, and finally opens the book from the menu to see both
 * tabs back in the main frame. open() builds the dialog on the FX thread and records the close
 * callback in an AtomicBoolean.
 */
package com.sf.module.system.addressBook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.ui.combobox.ClientComboBox;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

/**
 * 其他模块打开的地址簿选择框：只显示寄件人页签，双击选中的地址回填到调用方的下拉框，关闭后地址簿回到原处
 */
class ShowAddressCfgDialogTest {

	@Test
	void picksTheChosenShipperIntoTheCallersComboBox() throws Exception {
		AddressBookFormFX form = Book.open("sfadmin");
		AtomicBoolean closed = new AtomicBoolean();
		// ClientComboBox is a JavaFX control, so it is built on the FX thread.
		ClientComboBox<AddressInfoFx> combo = TestEnv.fx(ClientComboBox::new);
		// With no caller node, the stage is owned by the main FXClientFrame, as asserted below.
		ShowAddressCfgDialog dialog = open(null, closed, d -> {
			d.setjAddressTxt(combo);
			d.showShipperAddress();
		});
		TestEnv.waitFx();
		Stage stage = Book.get(dialog, "stage");
		TabPane tabs = Book.get(form, "tabPane");
		assertTrue(stage.isShowing());
		assertSame(FXClientFrame.getInstance(), stage.getOwner());
		// 主窗口的地址簿页签已关闭，选择框里只有寄件人页签
		assertTrue(FXClientFrame.getInstance().getController().getTabPane().getTabs().isEmpty());
		Tab shipperTab = Book.get(form, "shipperTab");
		assertEquals(List.of(shipperTab), tabs.getTabs());

		// get(1) needs at least two shipper rows loaded for the signed-in user.
		AddressInfoFx pick = UserContent.getInstance().getShipperAddress().get(1);
		Book.onFx(() -> {
			Book.table(Book.shipper(form)).getSelectionModel().select(pick);
			// 表格双击时调用
			form.closeShowAddressCfgDialog();
		});
		TestEnv.waitFx();
		assertFalse(stage.isShowing());
		assertTrue(closed.get());
		assertEquals(pick.getCompany(), combo.getValue().getCompany());
		// The combo holds a new object with the same company, not the table's row, so later edits
		// to one do not reach the other.
		assertNotSame(pick, combo.getValue());
		// Once the dialog closes, the tab pane is back in the center of the form's root
		// BorderPane.
		assertSame(tabs, ((BorderPane) Book.get(form, "root")).getCenter());
	}

	/**
	 * 地址簿从未从菜单打开：收件人选择框以调用方的窗口为父窗口并加灰色遮罩；不选就关闭时下拉框保持原值，
	 * 双击行时回填；之后从菜单打开的地址簿仍有两个页签
	 */
	@Test
	void picksAConsigneeByDoubleClickAndKeepsTheOldOneWhenClosed() throws Exception {
		AddressBookFormFX form = Book.frame("sfadmin");
		AtomicBoolean closed = new AtomicBoolean();
		AddressInfoFx old = new AddressInfoFx();
		old.setCompany("原收件公司");
		Button node = new Button();
		ClientComboBox<AddressInfoFx> combo = TestEnv.fx(ClientComboBox::new);
		// The node lives in a separate caller stage, so the dialog's owner must be this stage
		// rather than the main frame.
		Stage caller = TestEnv.fx(() -> {
			Stage s = new Stage();
			s.setScene(new Scene(new VBox(node, combo), 300, 200));
			s.show();
			// The value selected here is the one the combo must keep if the dialog closes without
			// a pick.
			combo.getSelectionModel().select(old);
			return s;
		});
		ShowAddressCfgDialog dialog = open(node, closed, d -> {
			d.setdAddressTxt(combo);
			d.setOlddAddressInfo(old);
			d.showConsigneeAddress();
		});
		TestEnv.waitFx();
		Stage stage = Book.get(dialog, "stage");
		TabPane tabs = Book.get(form, "tabPane");
		assertSame(caller, stage.getOwner());
		// The gray layer is looked up by id in the caller's scene, and it must be there while the
		// dialog is open.
		assertNotNull(caller.getScene().lookup("#fxutil-gray-layer"));
		assertEquals(List.of((Tab) Book.get(form, "consigneeTab")), tabs.getTabs());

		// 不选地址，直接关闭窗口
		Book.onFx(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		TestEnv.waitFx();
		assertFalse(stage.isShowing());
		assertTrue(closed.get());
		assertSame(old, combo.getValue());
		// Closing removes the gray layer from the caller again.
		assertNull(caller.getScene().lookup("#fxutil-gray-layer"));

		AddressInfoFx pick = UserContent.getInstance().getConsigneeAddress().get(1);
		Book.onFx(() -> {
			// The same dialog instance is shown again after being closed once.
			dialog.showConsigneeAddress();
			Book.table(form.getConsigneCtrl()).getSelectionModel().select(pick);
			// A clickCount of 2 with the primary button makes this MOUSE_CLICKED a double-click to
			// the table's handler, and that handler must fill the combo and close the stage.
			Event.fireEvent(Book.table(form.getConsigneCtrl()), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
					MouseButton.PRIMARY, 2, false, false, false, false, true, false, false, true, false, false, null));
		});
		TestEnv.waitFx();
		assertFalse(stage.isShowing());
		assertEquals(pick.getCompany(), combo.getValue().getCompany());
		assertNotSame(pick, combo.getValue());

		// Opening from the menu after using the dialog must restore both tabs and move the tab
		// pane into the main frame's scene.
		Book.onFx(() -> FXClientFrame.getInstance().getController()
				.openMenuItem(SystemContent.getInstance().getMenuByCache(AddressBookFormFX.class.getName())));
		assertEquals(2, tabs.getTabs().size());
		assertSame(FXClientFrame.getInstance().getScene(), tabs.getScene());
		// Closes the caller stage so it does not stay open after the test.
		Book.onFx(caller::close);
	}

	/** 像调用的模块那样在 FX 线程上创建选择框，show 交给它下拉框并打开；关闭回调记入 closed */
	private static ShowAddressCfgDialog open(Node node, AtomicBoolean closed, Consumer<ShowAddressCfgDialog> show)
			throws Exception {
		return TestEnv.fx(() -> {
			// Created and handed to show within one FX-thread call, so the dialog exists before
			// the test waits on the FX queue.
			ShowAddressCfgDialog d = new ShowAddressCfgDialog(node, () -> closed.set(true));
			show.accept(d);
			return d;
		});
	}
}
