/*
 * Pairs an arbitrary value with its label. toString returns the label, so a combo box shows the
 * text while callers read the value back through getItemValue. No setter changes either field
 * after construction.
 */
package com.sf.common.domain;

/**
 * 下拉框的选项：值与显示文本
 */
public class ComboBoxItem {

    /** 选项值 */
    private Object itemValue;
    /** 显示文本 */
    private String itemText;

    public ComboBoxItem(Object itemValue, String itemText) {
        this.itemValue = itemValue;
        this.itemText = itemText;
    }

    public Object getItemValue() {
        return itemValue;
    }

    public String getItemText() {
        return itemText;
    }

    /** 下拉框显示的文本 */
    @Override
    public String toString() {
        return itemText;
    }
}
