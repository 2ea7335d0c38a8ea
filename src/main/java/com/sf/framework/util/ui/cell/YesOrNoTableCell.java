/*
 * Shows a Boolean cell as a yes or no word chosen by SystemLanguageUtil.isChinese, and shows it
 * blank for empty rows or null values.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.util.system.SystemLanguageUtil;

import javafx.scene.control.TableCell;

/**
 * 布尔值显示为 是/否（英文界面 Yes/No）
 */
public class YesOrNoTableCell<S> extends TableCell<S, Boolean> {

	@Override
	protected void updateItem(Boolean item, boolean empty) {
		super.updateItem(item, empty);
		if (empty || null == item) {
			setText(null);
		} else if (SystemLanguageUtil.isChinese()) {
			setText(item ? "是" : "否");
		} else {
			setText(item ? "Yes" : "No");
		}
	}
}
