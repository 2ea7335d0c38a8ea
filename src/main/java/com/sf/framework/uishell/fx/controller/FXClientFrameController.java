/*
 * Builds one function menu from all plugin menu items and opens each item's screen in a tab.
 * Screens are created by reflection at startup, cached in SystemContent under their class name,
 * and looked up again on every open or close. The tabs map, keyed by the same name, keeps at most
 * one tab per screen class. Each open records a click in Statistic, and closing a tab withdraws
 * the entry for that class.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.util.system.Statistic;
import com.sf.framework.util.system.SystemToolkit;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * 主窗口控制：插件菜单项对应的子界面（FXClientSubUI）的创建、打开（页签）与关闭
 */
public class FXClientFrameController {

	private static final Logger logger = LoggerFactory.getLogger(FXClientFrameController.class);

	private final MenuBar menuBar = new MenuBar();

	private final TabPane tabPane = new TabPane();

	/** 已打开的页签，按子界面类名 */
	private final Map<String, Tab> tabs = new HashMap<>();

	/**
	 * 为每个插件菜单项创建子界面（构造参数为 MenuItemModel）并初始化一次，缓存在 SystemContent（键为类名），再加入菜单
	 */
	public void initMenuItems() {
		Menu menu = new Menu(SystemToolkit.getPluginJarMessage("framework", "menu.function"));
		for (JarModel jarModel : ApplicationContent.getInstance().getJarModels()) {
			for (MenuItemModel item : jarModel.getMenuItems()) {
				try {
					// Each item's class must be an FXClientSubUI with a public constructor taking
					// MenuItemModel, and getContent builds its UI now, at startup. Two items
					// naming the same class share one cache entry, the later one replacing the
					// earlier.
					FXClientSubUI subUI = (FXClientSubUI) Class.forName(item.getUiClassName())
							.getConstructor(MenuItemModel.class).newInstance(item);
					subUI.getContent();
					SystemContent.getInstance().putCache(item.getUiClassName(), subUI);
				} catch (Exception e) {
					logger.error(e, "init sub UI error: " + item.getUiClassName());
					// A screen that fails to build is logged and left out of the menu, so the
					// other items still load.
					continue;
				}
				MenuItem menuItem = new MenuItem(item.getText());
				menuItem.setOnAction(e -> openMenuItem(item));
				menu.getItems().add(menuItem);
			}
		}
		menuBar.getMenus().add(menu);
	}

	/**
	 * 在页签中显示菜单项的子界面（已打开时选中它），并统计一次点击
	 */
	public void openMenuItem(MenuItemModel item) {
		FXClientSubUI subUI = getSubUI(item);
		Tab tab = tabs.get(item.getUiClassName());
		try {
			// Only the first open creates the tab; later opens just select it and call whenShow
			// again.
			if (tab == null) {
				tab = new Tab(item.getText(), subUI.getContent());
				tab.setOnCloseRequest(e -> {
					// Consuming the close request keeps the tab open when the screen refuses to
					// close.
					if (!subUI.formClosing()) {
						e.consume();
					}
				});
				tab.setOnClosed(e -> tabClosed(item));
				tabs.put(item.getUiClassName(), tab);
				tabPane.getTabs().add(tab);
			}
		} catch (Exception e) {
			logger.error(e, "open menu item error: " + item.getUiClassName());
			// Nothing is selected or counted when building the tab fails.
			return;
		}
		tabPane.getSelectionModel().select(tab);
		subUI.whenShow();
		Statistic.getInstince().addToPip(item.getText(), item.getUiClassName(), 1, 1);
	}

	/**
	 * 关闭菜单项的页签（子界面的 formClosing() 允许时）
	 */
	public void closeSpecifyMenuItem(MenuItemModel item) {
		// A null item, or one with no open tab, does nothing.
		Tab tab = item == null ? null : tabs.get(item.getUiClassName());
		if (tab != null && getSubUI(item).formClosing()) {
			// 先撤下点击统计：移除页签（布局、动画）要几十毫秒，其间统计线程可能已把这次点击上传
			tabClosed(item);
			tabPane.getTabs().remove(tab);
		}
	}

	private void tabClosed(MenuItemModel item) {
		tabs.remove(item.getUiClassName());
		Statistic.getInstince().removeOffPip(item.getUiClassName());
	}

	/**
	 * 菜单项的子界面（启动时创建，缓存在 SystemContent）
	 */
	public FXClientSubUI getSubUI(MenuItemModel item) {
		return (FXClientSubUI) SystemContent.getInstance().getCache(item.getUiClassName());
	}

	public TabPane getTabPane() {
		return tabPane;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}
}
