package com.sf.framework.uishell.fx.extend;

import javafx.stage.Stage;

/**
 * 窗口显示、关闭回调（见FXUtil.showWindow）
 */
public interface StageCallback {

	/** 窗口显示之后 */
	void shown(Stage stage);

	/** 窗口关闭之前 */
	void beforeHide(Stage stage);
}
