/*
 * Stand-in for org.controlsfx.control.action.Action (ControlsFX 8.0.2-8.0.5).
 * Why: only ControlsFX 8.0.2-8.0.5 have the AbstractAction.execute(ActionEvent) that AddressImportUtil overrides,
 * and the Dialog of those versions fails on JavaFX 21 (it needs JavaFX 8 internals). This keeps just the members
 * the program uses, shown by the Dialog stand-in of this folder tree.
 */
package org.controlsfx.control.action;

import javafx.event.ActionEvent;

/**
 * 对话框按钮动作
 */
public interface Action {

    /** 按钮文字 */
    String getText();

    /** 点击按钮时执行，事件源为对话框 */
    void execute(ActionEvent ae);
}
