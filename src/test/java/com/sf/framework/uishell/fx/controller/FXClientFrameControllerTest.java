package com.sf.framework.uishell.fx.controller;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.module.system.addressBook.AddressBookFormFX;

import java.util.List;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FXClientFrameControllerTest {

	private static final String UI = AddressBookFormFX.class.getName();

	private FXClientFrameController controller;

	@BeforeEach
	void signIn() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		controller = TestEnv.fx(() -> FXClientFrame.getInstance().getController());
		// 等先前的点击都已上传
		Thread.sleep(1000);
	}

	@Test
	void menuItemOpenedFromMenuIsPostedToServer() throws Exception {
		int before = rows().size();
		MenuItemModel model = SystemContent.getInstance().getMenuByCache(UI);
		TestEnv.fx(() -> {
			for (MenuItem item : controller.getMenuBar().getMenus().get(0).getItems()) {
				if (item.getText().equals(model.getText())) {
					item.fire();
				}
			}
			return null;
		});
		assertEquals(model.getText(), controller.getTabPane().getSelectionModel().getSelectedItem().getText());
		for (int i = 0; i < 50 && rows().size() == before; i++) {
			Thread.sleep(100);
		}
		Object[] row = rows().get(rows().size() - 1);
		assertEquals(model.getText(), row[1]);
		assertEquals("sfadmin", row[5]);
	}

	@Test
	void menuItemClosedWithinExistenceTimeIsNotPosted() throws Exception {
		int before = rows().size();
		MenuItemModel model = SystemContent.getInstance().getMenuByCache(UI);
		int tabs = TestEnv.fx(() -> {
			controller.openMenuItem(model);
			controller.closeSpecifyMenuItem(model);
			return controller.getTabPane().getTabs().size();
		});
		assertEquals(0, tabs);
		Thread.sleep(1000);
		assertEquals(before, rows().size());
	}

	/** 服务端收到的地址簿点击统计行 */
	private static List<Object[]> rows() {
		return TestEnv.server.getStatistics().stream().filter(r -> UI.equals(r[2])).toList();
	}
}
