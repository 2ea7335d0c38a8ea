/*
 * Singleton holding two ConcurrentHashMaps, one for menu items keyed by UI class and one general
 * cache, plus static helpers for FXML, CSS and Excel locations. getFXMLUrl walks the plugins held
 * in ApplicationContent, so it finds FXML only for plugins loaded before the call. Because
 * ConcurrentHashMap rejects null keys and values, null cannot be stored to mark an entry absent.
 */
package com.sf.framework.core.content;

import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.util.ui.FXUtil;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * 功能说明：系统上下文（FXML、样式、Excel模板路径、菜单与界面缓存）
 * </pre>
 */
public class SystemContent {

    private static final SystemContent instance = new SystemContent();

    /** 通用缓存（如已初始化的子界面，key为类名） */
    private final Map<Object, Object> cache = new ConcurrentHashMap<Object, Object>();

    /** 菜单缓存，key为界面类名 */
    private final Map<String, MenuItemModel> menuCache = new ConcurrentHashMap<String, MenuItemModel>();

    public static SystemContent getInstance() {
        return instance;
    }

    /**
     * 在已加载的插件中查找FXML文件，返回第一个找到的URL
     */
    public static URL getFXMLUrl(String name) throws Exception {
        // Plugins are searched in load order over a snapshot, and a JarModel without a plugin
        // object is skipped. When two plugins provide the same FXML name, the earlier-loaded one
        // wins, and null means no plugin has it.
        for (JarModel jarModel : ApplicationContent.getInstance().getJarModels()) {
            AbstractPlugin plugin = jarModel.getAbstractPlugin();
            URL url = plugin == null ? null : plugin.getJarResourceProvider().getFXMLURL(name);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * 全局样式表URL
     */
    public static String getFXCSS() {
        return FXUtil.getGobalCssURL();
    }

    /**
     * 本地Excel模板所在目录
     */
    public static String getExcelPath() {
        // The path follows the working directory at call time and always uses a forward slash. For
        // example, user.dir C:\app gives C:\app/excel.
        return System.getProperty("user.dir") + "/excel";
    }

    /**
     * 根据界面类名获取菜单
     */
    public MenuItemModel getMenuByCache(String uiClassName) {
        return menuCache.get(uiClassName);
    }

    /**
     * 缓存菜单（key为界面类名）
     */
    public void putMenuCache(MenuItemModel menuItem) {
        // A null UI class name throws NullPointerException from ConcurrentHashMap. A second item
        // with the same class replaces the first.
        menuCache.put(menuItem.getUiClassName(), menuItem);
    }

    public Object getCache(Object key) {
        return cache.get(key);
    }

    /**
     * A null key or value throws NullPointerException, so callers cannot put null to clear an
     * entry.
     */
    public void putCache(Object key, Object value) {
        cache.put(key, value);
    }
}
