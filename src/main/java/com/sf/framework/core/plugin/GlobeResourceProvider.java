/*
 * Static access to the framework's global messages and images. The message bundle is loaded lazily
 * for the language held in ApplicationContent and cached in a volatile field. A language change
 * takes effect only after initResourceBundle is called again. Images are resolved through the
 * class loader under the global image path, and the getters return null when the file is absent
 * rather than throwing.
 */
package com.sf.framework.core.plugin;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.util.system.ISystemConstnat;

import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

/**
 * <pre>
 * 功能说明：框架全局资源提供者（国际化消息、图片）
 * 消息：ISystemConstnat.GLOBE_MESSAGE_BASE_语言.properties（UTF-8），图片：ISystemConstnat.GLOBE_IMAGE_PATH
 * </pre>
 */
public class GlobeResourceProvider {

    /** 当前语言的全局消息资源 */
    private static volatile ResourceBundle resourceBundle;

    /**
     * 当前语言，如 zh_CN、en_US
     */
    public static String getLanguage() {
        return ApplicationContent.getInstance().getLanguage();
    }

    /**
     * 按当前语言（重新）加载全局消息资源，不回退到JVM默认语言
     */
    public static void initResourceBundle() {
        // zh_CN becomes the tag zh-CN so that forLanguageTag parses language and region. getBundle
        // then tries the base name with _zh_CN, then _zh, then the base file alone. The
        // no-fallback control skips the JVM default locale, and if no candidate exists,
        // MissingResourceException is thrown.
        Locale locale = Locale.forLanguageTag(getLanguage().replace('_', '-'));
        resourceBundle = ResourceBundle.getBundle(ISystemConstnat.GLOBE_MESSAGE_BASE, locale,
                GlobeResourceProvider.class.getClassLoader(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * 全局消息资源（供FXMLLoader使用）
     */
    public static ResourceBundle getResourceBundle() {
        // The null check takes no lock, so two threads may both load the bundle and the later
        // assignment wins. A bundle that is already loaded is kept even if the language has since
        // changed.
        if (resourceBundle == null) {
            initResourceBundle();
        }
        return resourceBundle;
    }

    /**
     * 读取消息，找不到时返回key本身
     */
    public static String getMessage(String key) {
        ResourceBundle bundle = getResourceBundle();
        // containsKey also searches parent bundles, so a key present only in the base file still
        // resolves for a regional language.
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    /**
     * 读取消息并用参数格式化（MessageFormat）
     */
    public static String getMessage(String key, Object... args) {
        // The pattern is formatted with the arguments: Saved {0} rows with argument 5 gives Saved
        // 5 rows. A single quote in the text starts quoting and must be written twice. A call with
        // no arguments picks the one-parameter overload and skips formatting.
        return MessageFormat.format(getMessage(key), args);
    }

    /**
     * 读取全局图片（JavaFX）
     */
    public static Image getFXImage(String name) {
        URL url = getImageURL(name);
        // Image loads from the URL's external form. A missing resource yields null instead of an
        // exception.
        return url == null ? null : new Image(url.toExternalForm());
    }

    /**
     * 读取全局图片（AWT）
     */
    public static java.awt.Image getImage(String name) {
        URL url = getImageURL(name);
        // Toolkit.getImage may return a cached image for the same URL and loads the pixels lazily.
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }

    /**
     * 全局图片的URL
     */
    public static URL getImageURL(String name) {
        // The path is a plain concatenation, so the constant must end with its own separator. A
        // leading slash on the whole path makes ClassLoader.getResource find nothing.
        return GlobeResourceProvider.class.getClassLoader().getResource(ISystemConstnat.GLOBE_IMAGE_PATH + name);
    }

    /**
     * 读取全局图片（Swing）
     */
    public static ImageIcon getImageIcon(String name) {
        URL url = getImageURL(name);
        return url == null ? null : new ImageIcon(url);
    }
}
