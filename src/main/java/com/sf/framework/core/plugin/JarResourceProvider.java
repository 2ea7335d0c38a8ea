/*
 * Locates a plugin's messages, images, config files and FXML files under a META-INF folder beside
 * the plugin class's package, always through the plugin class's own class loader. The constructor
 * derives the base path and loads the message bundle for the current global language, and init()
 * can be called again after a language switch to swap the bundle. The image, config and FXML
 * lookups only build paths and return null when a resource is absent.
 */
package com.sf.framework.core.plugin;

import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

/**
 * <pre>
 * 功能说明：插件资源提供者
 * 资源位于插件类所在包下的 META-INF/ 目录：i18n/message_语言.properties、images/、config/、fxml/
 * </pre>
 */
public class JarResourceProvider {

    /** 所属插件 */
    private final AbstractPlugin plugin;

    /** 资源根路径，如 com/sf/module/system/META-INF/ */
    private final String basePath;

    /** 当前语言的消息资源 */
    private volatile ResourceBundle resourceBundle;

    public JarResourceProvider(AbstractPlugin plugin) {
        this.plugin = plugin;
        // Package com.sf.module.system gives com/sf/module/system/META-INF/, with no leading
        // slash, as ClassLoader.getResource expects.
        this.basePath = plugin.getClass().getPackage().getName().replace('.', '/') + "/META-INF/";
        init();
    }

    /**
     * 按当前语言（重新）加载插件的消息资源，切换语言后调用
     */
    public void init() {
        // A language such as zh_CN becomes the tag zh-CN. With the no-fallback control the JVM
        // default locale is never tried, so zh-CN looks for message_zh_CN, then message_zh, then
        // message. A missing bundle throws MissingResourceException, from the constructor too.
        Locale locale = Locale.forLanguageTag(GlobeResourceProvider.getLanguage().replace('_', '-'));
        resourceBundle = ResourceBundle.getBundle(basePath + "i18n/message", locale, plugin.getClass().getClassLoader(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * 读取消息，找不到时返回null
     */
    public String getMessage(String key) {
        // Reading the volatile field once keeps containsKey and getString on the same bundle even
        // if init() replaces it in between.
        ResourceBundle bundle = resourceBundle;
        return bundle.containsKey(key) ? bundle.getString(key) : null;
    }

    /**
     * 读取消息并用参数格式化（MessageFormat），找不到时返回null
     */
    public String getMessage(String key, Object... args) {
        String message = getMessage(key);
        // The pattern "total {0}" with argument 3 gives "total 3". MessageFormat rules apply, so a
        // single quote in the message must be doubled.
        return message == null ? null : MessageFormat.format(message, args);
    }

    /**
     * 读取插件图片（JavaFX）
     */
    public Image getFXImage(String name) {
        URL url = getImageURL(name);
        return url == null ? null : new Image(url.toExternalForm());
    }

    /**
     * 读取插件图片（AWT）
     */
    public java.awt.Image getImage(String name) {
        URL url = getImageURL(name);
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }

    /**
     * 插件图片的URL
     */
    public URL getImageURL(String name) {
        return plugin.getClass().getClassLoader().getResource(basePath + "images/" + name);
    }

    /**
     * 读取插件图片（Swing）
     */
    public ImageIcon getImageIcon(String name) {
        URL url = getImageURL(name);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * 插件配置文件的URL
     */
    public URL getConfigURL(String name) {
        return plugin.getClass().getClassLoader().getResource(basePath + "config/" + name);
    }

    /**
     * 插件FXML文件的URL（fxml/名称.fxml）
     */
    public URL getFXMLURL(String name) {
        return plugin.getClass().getClassLoader().getResource(basePath + "fxml/" + name + ".fxml");
    }
}
