/*
 * Tests add a column of ButtonCell delete buttons to an address table the way a caller would,
 * press the button on a chosen row, and answer the confirmation and result prompts. A new
 * consignee row disappears from the server, the UserContent list and the table. The default
 * shipper address is refused with B0001 and stays in all three places. The server's address map is
 * restored after each test.
 */
package com.sf.module.system.addressBook;

import static com.sf.TestEnv.answer;
import static com.sf.TestEnv.fx;
import static com.sf.TestEnv.waitFx;
import static com.sf.module.system.addressBook.Book.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.module.system.addressBook.FXUI.AddressFXMLController;
import com.sf.module.system.addressBook.FXUI.ButtonCell;
import com.sf.module.system.util.AddressUtil;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 表格行的删除按钮：确认后经 /loginmgmt/deleteAddress 删除该行，默认寄件人地址拒绝删除
 */
class ButtonCellTest {

	@AfterEach
	void restoreServer() throws Exception {
		restore();
	}

	/** 像调用方一样给表格加一列删除按钮，按下 row 那一行的按钮 */
	private static void pressDelete(Object ctrl, AddressInfoFx row) throws Exception {
		TableView<AddressInfoFx> t = table(ctrl);
		fx(() -> {
			// Each cell's value is the whole row item.
			TableColumn<AddressInfoFx, Object> col = new TableColumn<>();
			col.setCellValueFactory(p -> new ReadOnlyObjectWrapper<>(p.getValue()));
			col.setCellFactory(p -> new ButtonCell<>((AddressFXMLController) ctrl, t));
			// Inserting the column and scrolling to the row gets that row's cell built before the
			// lookup.
			t.getColumns().add(0, col);
			t.scrollTo(row);
			return null;
		});
		// 找按钮与按下在同一次 FX 调用里，免得其间表格重排换掉单元格
		Platform.runLater(() -> {
			layout();
			((Button) t.lookupAll(".table-cell").stream()
					.filter(n -> n instanceof ButtonCell && ((ButtonCell<?, ?>) n).getTableRow().getItem() == row)
					.map(n -> ((ButtonCell<?, ?>) n).getGraphic()).findFirst().get()).fire();
		});
		// The first prompt is the delete confirmation; the caller answers the result prompt that
		// follows.
		assertEquals(GlobeResourceProvider.getMessage("alert.confirm.delete"), answer(true));
	}

	@Test
	void deletesTheRowOfItsButtonAfterConfirm() throws Exception {
		Object c = open("sfadmin").getConsigneCtrl();
		// The nanoTime suffix makes the company unique, so server(company) finds only this
		// address.
		String company = "按钮删除公司" + System.nanoTime();
		consignee(c, company, "", "东莞市");
		save(c);
		AddressInfoFx row = row(company);
		// Counted after the save, so one fewer than now is expected once the delete is done.
		int others = server().size() - 1;
		pressDelete(c, row);
		assertEquals(success(), answer(true));
		waitFx();
		assertTrue(server(company).isEmpty());
		assertEquals(others, server().size());
		assertFalse(UserContent.getInstance().getConsigneeAddress().contains(row));
		assertFalse(table(c).getItems().contains(row));
	}

	@Test
	void refusesTheDefaultShipperAddress() throws Exception {
		Object s = shipperTab(open("sfadmin"));
		// sfadmin has a default shipper after sign-in, and the test needs one to be refused.
		AddressInfoFx def = AddressUtil.getDefaultShipperAddress();
		assertNotNull(def);
		pressDelete(s, def);
		assertEquals(msg("B0001"), answer(true));
		waitFx();
		assertNotNull(server().get(def.getId()));
		assertTrue(UserContent.getInstance().getShipperAddress().contains(def));
	}
}
