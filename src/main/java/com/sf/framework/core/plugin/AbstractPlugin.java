/*
 * Base class every plugin extends. Subclasses supply a table of timer tasks. ClientLauncher sets
 * the name after reflective construction. The resource provider is created on first use and then
 * reused.
 */
package com.sf.framework.core.plugin;

/**
 * <pre>
 * 功能说明：插件基类，每个插件（com.sf.module.xxx）继承此类
 * </pre>
 */
public abstract class AbstractPlugin {

    /** 插件名，如 system */
    private String name;

    /** 插件资源提供者（国际化、图片、配置、FXML） */
    private JarResourceProvider jarResourceProvider;

    /**
     * 插件需要启动的任务，每行为 {任务类名, 执行周期（毫秒）}
     */
    public abstract String[][] getPluginTaskImpl();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取插件资源提供者，第一次调用时创建
     */
    public synchronized JarResourceProvider getJarResourceProvider() {
        // The method is synchronized, so concurrent first calls create just one provider. Later
        // calls return that same instance.
        if (jarResourceProvider == null) {
            jarResourceProvider = new JarResourceProvider(this);
        }
        return jarResourceProvider;
    }
}
