/*
 * Base class for a feature screen. Its content node is built lazily in a fixed order and wrapped
 * in a StackPane, so a semi-transparent progress overlay can be stacked over it from any thread.
 * Subclasses supply initUI and may override the data, after-init, closing and show hooks.
 */
package com.sf.framework.uishell.fx;

import com.sf.framework.core.model.MenuItemModel;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

/**
 * 功能子界面基类：框架按菜单项创建，初始化一次后显示在页签中
 */
public abstract class FXClientSubUI {

	private final MenuItemModel menuItemModel;

	/** 界面内容（外包一层StackPane，用于显示进度层） */
	private StackPane content;

	/** 进度层 */
	private StackPane progressLayer;

	public FXClientSubUI(MenuItemModel menuItemModel) {
		this.menuItemModel = menuItemModel;
	}

	public MenuItemModel getMenuItemModel() {
		return menuItemModel;
	}

	/**
	 * 初始化界面前加载数据
	 */
	protected void beforeUIinitData() {
	}

	/**
	 * 创建界面内容
	 */
	protected abstract Node initUI() throws Exception;

	/**
	 * 界面创建之后
	 */
	protected void afterInitUI() {
	}

	/**
	 * 关闭前调用，返回true才允许关闭
	 */
	public boolean formClosing() {
		return true;
	}

	/**
	 * 每次显示时调用
	 */
	public void whenShow() {
	}

	/**
	 * 界面内容：第一次调用时初始化（beforeUIinitData、initUI、afterInitUI），之后返回同一个节点
	 */
	public Node getContent() throws Exception {
		// If initUI throws, content stays null and the next call repeats beforeUIinitData as well.
		if (null == content) {
			beforeUIinitData();
			Node node = initUI();
			afterInitUI();
			content = new StackPane();
			if (null != node) {
				content.getChildren().add(node);
			}
			// The overlay is created here but added only by showProgress, as the last child, so it
			// covers the content.
			progressLayer = new StackPane(new ProgressIndicator());
			progressLayer.setStyle("-fx-background-color: rgba(0, 0, 0, 0.2);");
		}
		return content;
	}

	/**
	 * 显示进度层（任意线程）
	 */
	public void showProgress() {
		runInFX(() -> {
			// The contains check keeps repeated calls from adding the overlay twice; before
			// getContent has run, both calls do nothing.
			if (null != content && !content.getChildren().contains(progressLayer)) {
				content.getChildren().add(progressLayer);
			}
		});
	}

	/**
	 * 隐藏进度层（任意线程）
	 */
	public void hideProgress() {
		runInFX(() -> {
			if (null != content) {
				content.getChildren().remove(progressLayer);
			}
		});
	}

	/**
	 * Runs the task at once on the FX thread, otherwise queues it with Platform.runLater.
	 */
	private static void runInFX(Runnable runnable) {
		if (Platform.isFxApplicationThread()) {
			runnable.run();
		} else {
			Platform.runLater(runnable);
		}
	}
}
