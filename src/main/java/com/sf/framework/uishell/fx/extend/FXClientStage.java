/*
 * A plain Stage subclass used as the type for client pop-up windows.
 */
package com.sf.framework.uishell.fx.extend;

import javafx.stage.Stage;

/**
 * 客户端弹出窗口
 */
public class FXClientStage extends Stage {

	public FXClientStage() {
		super();
	}
}
