package com.sf.module.system.addressBook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.TestEnv;
import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.ui.combobox.ClientComboBox;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * 其他模块打开的地址簿选择框：只显示寄件人页签，双击选中的地址回填到调用方的下拉框，关闭后地址簿回到原处
 */
class ShowAddressCfgDialogTest {

	@Test
	void picksTheChosenShipperIntoTheCallersComboBox() throws Exception {
		AddressBookFormFX form = Book.open("sfadmin");
		AtomicBoolean closed = new AtomicBoolean();
		ClientComboBox<AddressInfoFx> combo = TestEnv.fx(ClientComboBox::new);
		ShowAddressCfgDialog dialog = TestEnv.fx(() -> {
			ShowAddressCfgDialog d = new ShowAddressCfgDialog(null, () -> closed.set(true));
			d.setjAddressTxt(combo);
			d.showShipperAddress();
			return d;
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
		assertNotSame(pick, combo.getValue());
		assertSame(tabs, ((BorderPane) Book.get(form, "root")).getCenter());
	}
}
