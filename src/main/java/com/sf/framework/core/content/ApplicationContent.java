/*
 * Process-wide singleton holding the current language and the registry of loaded plugins. The
 * language is read once through SystemLanguageUtil at class initialization and can be replaced
 * later through a volatile field. The registry is a LinkedHashMap keyed by plugin name and guarded
 * by the synchronized methods. The getters return fresh lists, so callers can iterate while
 * plugins are still being added.
 */
package com.sf.framework.core.content;

import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.util.system.SystemLanguageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 功能说明：应用上下文（当前语言、已加载的插件）
 * </pre>
 */
public class ApplicationContent {

    private static final ApplicationContent instance = new ApplicationContent();

    /** 当前语言，如 zh_CN */
    private volatile String language = SystemLanguageUtil.convert2ConfigData(SystemLanguageUtil.loadLanguage());

    /** 已加载的插件，按插件名（加载顺序） */
    private final Map<String, JarModel> jarModels = new LinkedHashMap<String, JarModel>();

    public static ApplicationContent getInstance() {
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * 登记已加载的插件，插件名为 plugin.getName()
     */
    public synchronized void addPlugin(AbstractPlugin plugin) {
        // Re-adding an existing name discards the old JarModel and any menu items already attached
        // to it. LinkedHashMap keeps the original insertion position when a key is put again.
        jarModels.put(plugin.getName(), new JarModel(plugin.getName(), plugin));
    }

    /**
     * 根据插件名获取插件，未加载时返回null
     */
    public synchronized JarModel getJarModel(String jarName) {
        return jarModels.get(jarName);
    }

    /**
     * 所有已加载的插件模型
     */
    public synchronized Collection<JarModel> getJarModels() {
        // The copy is taken under the lock, so callers iterate without holding it. The JarModel
        // objects inside are the same instances held in the registry.
        return new ArrayList<JarModel>(jarModels.values());
    }

    /**
     * 所有已加载的插件
     */
    public synchronized Collection<AbstractPlugin> getPlugins() {
        // Built in load order, which is also the order in which ClientLauncher.startPluginTasks
        // starts tasks.
        List<AbstractPlugin> plugins = new ArrayList<AbstractPlugin>();
        for (JarModel jarModel : jarModels.values()) {
            plugins.add(jarModel.getAbstractPlugin());
        }
        return plugins;
    }
}
