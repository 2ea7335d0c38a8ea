/*
 * Base for FXML controllers of feature screens: once the owning screen is set, progress and
 * background-task calls are forwarded to it. Without a screen, the progress calls do nothing.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.uishell.fx.controller.callback.FXSubUITaskCallback;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

/**
 * 子界面FXML控制器基类
 */
public class FXClientSubUIController implements Initializable {

	/**
	 * Named after the concrete subclass, since getClass() is resolved at runtime.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	private FXClientSubUI subUI;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	public FXClientSubUI getSubUI() {
		return subUI;
	}

	public void setSubUI(FXClientSubUI subUI) {
		this.subUI = subUI;
	}

	/**
	 * 显示进度（任意线程）
	 */
	public void showProgress() {
		if (null != subUI) {
			subUI.showProgress();
		}
	}

	/**
	 * 隐藏进度（任意线程）
	 */
	public void hideProgress() {
		if (null != subUI) {
			subUI.hideProgress();
		}
	}

	/**
	 * 后台执行任务，完成后在FX线程回调
	 */
	public <T> void runTask(FXSubUITaskCallback<T> callback) {
		// The screen may be null; the callback then runs its task without a progress overlay.
		callback.run(subUI);
	}
}
