/*
 * Pairs a plugin's name with its instance and a mutable list of its menu items. ApplicationContent
 * creates one per added plugin, and ClientLauncher.loadPlugins then appends menu items directly
 * into that list.
 */
package com.sf.framework.core.model;

import com.sf.framework.core.plugin.AbstractPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能说明：已加载的插件及其菜单项
 * </pre>
 */
public class JarModel {

	/** 插件名 */
	private final String jarName;

	/** 插件对象 */
	private final AbstractPlugin abstractPlugin;

	/** 插件的菜单项 */
	private final List<MenuItemModel> menuItems = new ArrayList<MenuItemModel>();

	public JarModel(String jarName, AbstractPlugin plugin) {
		this.jarName = jarName;
		this.abstractPlugin = plugin;
	}

	public String getJarName() {
		return jarName;
	}

	public AbstractPlugin getAbstractPlugin() {
		return abstractPlugin;
	}

	/**
	 * Returns the live, unsynchronized list, and callers add to it directly.
	 */
	public List<MenuItemModel> getMenuItems() {
		return menuItems;
	}
}
