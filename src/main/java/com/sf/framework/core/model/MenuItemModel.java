/*
 * Immutable record of one menu entry read from the plugin XML: owning plugin name, message key and
 * UI class name. The display text is not stored; getText looks it up on every call, first in the
 * plugin's messages and then in the global ones.
 */
package com.sf.framework.core.model;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.util.system.SystemToolkit;

import java.io.Serializable;

/**
 * <pre>
 * 功能说明：插件的菜单项：所属插件、文本的消息编码、界面类名
 * </pre>
 */
public class MenuItemModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 所属插件名 */
	private final String jarName;

	/** 菜单文本的消息编码 */
	private final String textKey;

	/** 界面类名（FXClientSubUI的子类） */
	private final String uiClassName;

	public MenuItemModel(String jarName, String textKey, String uiClassName) {
		this.jarName = jarName;
		this.textKey = textKey;
		this.uiClassName = uiClassName;
	}

	public String getJarName() {
		return jarName;
	}

	public String getTextKey() {
		return textKey;
	}

	public String getUiClassName() {
		return uiClassName;
	}

	/** 菜单文本：先取插件的消息，取不到再取框架的消息 */
	public String getText() {
		// Only a null from the plugin lookup falls back, so an empty string from the plugin is
		// shown as is. The global lookup returns the key itself when missing: an unknown key
		// menu.x is displayed as menu.x.
		String text = SystemToolkit.getPluginJarMessage(jarName, textKey);
		return text == null ? GlobeResourceProvider.getMessage(textKey) : text;
	}
}
