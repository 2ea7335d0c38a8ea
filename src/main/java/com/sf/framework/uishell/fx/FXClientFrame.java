/*
 * Builds the single main window, with the controller's menu bar on top and its tab pane in the
 * centre. The window is styled with the global stylesheet, and its menu is filled last.
 */
package com.sf.framework.uishell.fx;

import com.sf.framework.uishell.fx.controller.FXClientFrameController;
import com.sf.framework.util.system.FinalField;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * 客户端主窗口：上方为插件菜单，中间每个打开的功能一个页签
 */
public class FXClientFrame extends Stage {

	private static FXClientFrame instance;

	private final FXClientFrameController controller;

	/**
	 * 主窗口（第一次调用时创建，须在FX线程）
	 */
	public static FXClientFrame getInstance() {
		if (instance == null) {
			instance = new FXClientFrame();
		}
		return instance;
	}

	private FXClientFrame() {
		setTitle(FinalField.getWindowtitle());
		// The logo is optional; the window keeps the default icon when it is not found.
		Image icon = SystemToolkit.getPluginFXImage("framework.sf_logo.png");
		if (icon != null) {
			getIcons().add(icon);
		}
		controller = new FXClientFrameController();
		BorderPane root = new BorderPane(controller.getTabPane());
		root.setTop(controller.getMenuBar());
		Scene scene = new Scene(root, 1024, 720);
		scene.getStylesheets().add(FXUtil.getGobalCssURL());
		setScene(scene);
		// This runs last, once the menu bar is already in place, so the function menu appears in
		// it.
		controller.initMenuItems();
	}

	public FXClientFrameController getController() {
		return controller;
	}
}
