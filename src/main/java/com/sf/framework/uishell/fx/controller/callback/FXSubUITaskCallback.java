/*
 * Runs call() on a new daemon thread while the screen shows its progress overlay. Afterwards, on
 * the FX thread, it hides the overlay and calls whenSuccessed or whenFailed.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.FXClientSubUI;

import javafx.application.Platform;

/**
 * 子界面后台任务：call在后台线程执行，whenSuccessed/whenFailed在FX线程执行
 */
public abstract class FXSubUITaskCallback<T> {

	/**
	 * 后台执行的任务
	 */
	public abstract T call(FXClientSubUI subUI) throws Exception;

	/**
	 * 任务成功（FX线程）
	 */
	protected void whenSuccessed(FXClientSubUI subUI, T result) {
	}

	/**
	 * 任务失败（FX线程）
	 */
	protected void whenFailed(FXClientSubUI subUI, Throwable throwable) {
	}

	/**
	 * 在后台线程执行call，期间显示子界面的进度层
	 */
	public void run(FXClientSubUI subUI) {
		if (null != subUI) {
			subUI.showProgress();
		}
		Thread thread = new Thread(() -> {
			try {
				T result = call(subUI);
				Platform.runLater(() -> {
					hideProgress(subUI);
					whenSuccessed(subUI, result);
				});
			} catch (Throwable t) {
				// Any Throwable from call, Errors included, is reported through whenFailed, and
				// the overlay is hidden before either hook runs.
				Platform.runLater(() -> {
					hideProgress(subUI);
					whenFailed(subUI, t);
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void hideProgress(FXClientSubUI subUI) {
		if (null != subUI) {
			subUI.hideProgress();
		}
	}
}
