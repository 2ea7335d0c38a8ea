/*
 * Static helper for a desktop client. It loads bundled and local property files once when the
 * class initializes, resolves messages, images and config URLs by plugin name, and keeps a
 * per-machine user cache on disk. Resource lookups split a 'plugin.name' string at the first dot.
 * The framework name goes to GlobeResourceProvider, and any other name goes to that plugin's
 * resource provider, found through ApplicationContent. The user cache is one shared Properties
 * object, and each put or remove rewrites data/usercache.cache under the working directory.
 * Version data from update.ini is read at startup and written back by updateVersion.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

public class SystemToolkit {
    private static final Logger logger = LoggerFactory.getLogger(SystemToolkit.class);

    /**
     * Read from data/usercache.cache at startup if that file exists. Every cache getter, put and
     * remove works on this one object, and saveUserCache writes it back whole.
     */
    private static Properties _user_prop = new Properties(); // 存储在本地的用户信息
    /**
     * Filled from SYS_CONFIG in loadConfig, then read through getSysConfig and getConfigURL.
     */
    private static Properties _sys_prop = new Properties(); // 存储框架的系统配置
    private static Properties _offlineDB_prop = new Properties(); // 存储离线DB
    /**
     * Loaded from update.ini in the working directory as the last step of the first try block in
     * loadConfig. It stays empty if that file is absent or an IOException occurs earlier in the
     * block.
     */
    private static Properties _updateProp = new Properties(); // 更新信息配置
    private static Properties _waybill = new Properties(); // 存储运单
    /**
     * Maps the left side of each line of waybillRelation.txt to its right side; loadConfig
     * replaces this field with a freshly parsed map.
     */
    private static LinkedHashMap<String, String> waybillRelation = new LinkedHashMap<String, String>();// 运单关系
    /**
     * Built from the same file as waybillRelation with each pair reversed, right side to left.
     */
    public static LinkedHashMap<String, String> waybillRelationName = new LinkedHashMap<String, String>();// 运单关系
    private static final String SYS_CONFIG = "/com/sf/framework/META-INF/config/sysconfig.properties"; // 存储框架的系统配置
    private static final String OFFLINE_DB_CONFIG = "/com/sf/framework/META-INF/config/offlineDB.properties"; // 存储离线DB
    private static final String WAYBILL = "/com/sf/framework/META-INF/config/waybill.properties"; // 存储运单
    /**
     * Parsed line by line as UTF-8 key=value text, not through Properties.
     */
    private static final String WAYBILLRELATION_TXT = "/com/sf/framework/META-INF/config/waybillRelation.txt";// 运单关联
    /** IBS货币列表 com.sf.module.weight.*/
    public static final String CURRENCY_IBS = "/com/sf/module/weight/META-INF/config/currency.properties";// IBS货币列表配置
    public static final String WEBSERVICE_IBS = "/com/sf/module/weight/META-INF/ibs/webservice.properties";// IBS WebService URL配置文件
    public static final String WEBSERVICE_FOTILE = "/com/sf/module/custom/META-INF/fotile/fotileWebService.properties";// com.sf.module.custom
    /**
     * Has no file extension, unlike most of the paths here; getMessageFilename with isDefault
     * false appends _language.properties to such a base.
     */
    public static final String COUNTRY_IBS = "/com/sf/module/weight/META-INF/config/country";// IBS国家列表配置
    public static final String EXPRESSTYPE_IBS = "/com/sf/module/weight/META-INF/config/ibsExpressType";//IBS快件类型
    public static final String TAXPAYTYPE_IBS="/com/sf/module/weight/META-INF/config/TaxPayType";//IBS税费付款方式
    public static final String PAYMETHOD_IBS_CN="/com/sf/module/weight/META-INF/config/PayMethod_zh_CN.properties";//IBS付款方式
    public static final String PAYMETHOD_IBS_US="/com/sf/module/weight/META-INF/config/PayMethod_en_US.properties";//IBS付款方式
    public static final String TEL_IBS = "/com/sf/module/weight/META-INF/config/ibsTel.properties";// IBS客服电话配置
    /** 大网插件名称 */
    public static final String FRAMEWORK = "framework";
    /**
     * Of these plugin names, only FRAMEWORK is compared inside this class.
     */
    public static final String CUSTOM = "custom";
    public static final String SYSTEM = "system";
    public static final String WEIGHT = "weight";

    static {
        // Runs once at class initialization, so the static getters see loaded configuration.
        // IOExceptions inside loadConfig are logged, not rethrown.
        loadConfig();
    }

    /**
     * Centers the window using its current size, so size it before calling; the call also makes it
     * visible. Example: a 400x300 window on a 1920x1080 screen is placed at (760, 390).
     */
    public static void showScreenCenter(Window window) {
        int width = window.getWidth();
        int height = window.getHeight();
        Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((dm.width - width) / 2, (dm.height - height) / 2);
        window.setVisible(true);
    }

    /**
     * <p>
     * 描述:读取插件的消息
     *
     * @param messageCode
     * @param args
     * @return
     */
    public static String getPluginMessage(String messageCode, Object... args) {
        // An empty or null code comes back unchanged, without any plugin lookup.
        if (CommonUtil.isEmpty(messageCode)) {
            return messageCode;
        }
        // getJarName reads a fixed stack depth, which assumes getPluginMessage is the frame
        // directly below it; calling getJarName from anywhere else would pick the wrong class.
        String jarName = getJarName();
        String message = getPluginJarMessage(jarName, messageCode, args);
        // Falls back to the code itself when the provider returns null, so a non-empty code always
        // yields a non-null string.
        return null == message ? messageCode : message;
    }

    /**
     * 获取调用者所在的插件名
     */
    private static String getJarName() {
        // Frame 0 is getStackTrace, frame 1 is getJarName, frame 2 is getPluginMessage and frame 3
        // is the class that called it.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length > 1) {
            String callName = stack[3].getClassName(); // 获得的是调用getPluginMessage的类 所以要_stack[3]
            if (CommonUtil.isNotEmpty(callName)) {
                // Index of the package segment taken as the plugin name. Example:
                // com.sf.module.weight.Foo splits into com, sf, module, weight, Foo and gives
                // weight at index 3, while com.sf.framework.x.Bar gives framework at index 2.
                int jarDepth = 3;
                if (callName.startsWith("com.sf.framework")) {
                    jarDepth = 2;
                } else if (callName.startsWith("com.sf.common")) {
                    // Classes under com.sf.common use the framework's global messages, whatever
                    // their package depth.
                    return FRAMEWORK;
                }
                String[] split = callName.split("\\.");
                if (split != null && split.length > jarDepth) {
                    return split[jarDepth];
                }
            }
        }
        // An empty name makes getPluginJarMessage return the code unchanged.
        return "";
    }

    /**
     * FRAMEWORK resolves through GlobeResourceProvider; any other name resolves through the plugin
     * registered in ApplicationContent. An unregistered plugin, or one without an AbstractPlugin,
     * leaves the code unchanged, but a provider itself may still return null.
     */
    public static String getPluginJarMessage(String jarName, String messageCode, Object... args) {
        if (CommonUtil.isEmpty(jarName)) {
            return messageCode;
        }
        String message = messageCode;
        if (FRAMEWORK.equals(jarName)) {
            // Empty args select the provider's getMessage without arguments; non-empty args go to
            // the overload that takes them.
            if (CommonUtil.isEmpty(args)) {
                message = GlobeResourceProvider.getMessage(messageCode);
            } else {
                message = GlobeResourceProvider.getMessage(messageCode, args);
            }
        } else {
            JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
            if (jarModel != null) {
                AbstractPlugin plugin = jarModel.getAbstractPlugin();
                if (args == null || args.length == 0) {
                    message = plugin == null ? messageCode : plugin.getJarResourceProvider().getMessage(messageCode);
                } else {
                    message = plugin == null ? messageCode : plugin.getJarResourceProvider().getMessage(messageCode, args);
                }
            }
        }
        return message;
    }

    /**
     * Splits at the first dot only, so 'weight.icons.ok.png' gives plugin weight and file
     * icons.ok.png. A name without a dot, an unknown plugin or a missing AbstractPlugin yields
     * null, and imageName must not be null.
     */
    public static Image getPluginFXImage(String imageName) {
        String jarName = null;
        String imagefile = null;
        Image image = null;
        int index = imageName.indexOf('.');
        if (index > -1) {
            jarName = imageName.substring(0, index);
            imagefile = imageName.substring(index + 1);
            if (FRAMEWORK.equals(jarName)) {
                image = GlobeResourceProvider.getFXImage(imagefile);
            } else {
                JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
                if (jarModel != null) {
                    AbstractPlugin plugin = jarModel.getAbstractPlugin();
                    image = plugin == null ? null : plugin.getJarResourceProvider().getFXImage(imagefile);
                }
            }
        }
        return image;
    }

    /**
     * AWT
     *
     * @param imageName
     *            模块名.图片文件名
     */
    public static java.awt.Image getPluginImage(String imageName) {
        String jarName = null;
        String imagefile = null;
        java.awt.Image image = null;
        int index = imageName.indexOf('.');
        if (index > -1) {
            jarName = imageName.substring(0, index);
            imagefile = imageName.substring(index + 1);
            if (FRAMEWORK.equals(jarName)) {
                image = GlobeResourceProvider.getImage(imagefile);
            } else {
                JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
                if (jarModel != null) {
                    AbstractPlugin plugin = jarModel.getAbstractPlugin();
                    image = plugin == null ? null : plugin.getJarResourceProvider().getImage(imagefile);
                }
            }
        }
        return image;
    }

    /**
     * GLOBE URL
     *
     * @param imageName
     * @return
     */
    public static URL getPluginImageURL(String imageName) {
        String jarName = null;
        String imagefile = null;
        int index = imageName.indexOf('.');
        URL url = null;
        if (index > -1) {
            jarName = imageName.substring(0, index);
            imagefile = imageName.substring(index + 1);
            if (FRAMEWORK.equals(jarName)) {
                url = GlobeResourceProvider.getImageURL(imagefile);
            } else {
                JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
                if (jarModel != null) {
                    AbstractPlugin plugin = jarModel.getAbstractPlugin();
                    url = plugin == null ? null : plugin.getJarResourceProvider().getImageURL(imagefile);
                }
            }
        }
        return url;
    }

    /**
     * Returns null up front for an empty name, checked through CommonUtil.toString; otherwise it
     * splits and routes like getPluginFXImage.
     */
    public static ImageIcon getPluginImageIcon(String imageIconName) {
        String jarName = null;
        String imagefile = null;
        ImageIcon imageIcon = null;
        if (CommonUtil.toString(imageIconName).isEmpty()) {
            return null;
        }
        int index = imageIconName.indexOf('.');
        if (index > -1) {
            jarName = imageIconName.substring(0, index);
            imagefile = imageIconName.substring(index + 1);
            if (FRAMEWORK.equals(jarName)) {
                imageIcon = GlobeResourceProvider.getImageIcon(imagefile);
            } else {
                JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
                if (jarModel != null) {
                    AbstractPlugin plugin = jarModel.getAbstractPlugin();
                    imageIcon = plugin == null ? null : plugin.getJarResourceProvider().getImageIcon(imagefile);
                }
            }
        }
        return imageIcon;
    }

    /**
     * Resolves plugin configs only, because there is no framework branch: the framework name and
     * names without a dot both give null.
     */
    public static URL getPluginConfigURL(String configName) {
        String jarName = null;
        String configFile = null;
        URL configUrl = null;
        int index = configName.indexOf('.');
        if (index > -1) {
            jarName = configName.substring(0, index);
            configFile = configName.substring(index + 1);
            if (!FRAMEWORK.equals(jarName)) {
                JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
                if (jarModel != null) {
                    AbstractPlugin plugin = jarModel.getAbstractPlugin();
                    configUrl = plugin == null ? null : plugin.getJarResourceProvider().getConfigURL(configFile);
                }
            }
        }
        return configUrl;
    }

    /**
     * Returns the local host name, typed as Object, or an empty string when the local host cannot
     * be resolved.
     */
    public static Object getHostName() {
        String hostName = "";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
        }
        return hostName;
    }

    private static void loadConfig() {
        // The three streams are closed automatically in reverse order. The loads, the two waybill
        // maps and update.ini run in sequence, so an IOException in one step skips every later
        // step in this block.
        try (InputStream sys = SystemToolkit.class.getResourceAsStream(SYS_CONFIG);
                InputStream offlineDB = SystemToolkit.class.getResourceAsStream(OFFLINE_DB_CONFIG);
                InputStream waybill = SystemToolkit.class.getResourceAsStream(WAYBILL)) {
            _sys_prop.load(sys);
            _offlineDB_prop.load(offlineDB);
            _waybill.load(waybill);
            waybillRelation = loadWaybillRelation();
            waybillRelationName = loadWaybillRelationName();
            // update.ini is read from the working directory, not the classpath; updateVersion
            // writes the same file.
            try (FileInputStream update = new FileInputStream(System.getProperty("user.dir") + "/update.ini")) {
                _updateProp.load(update);
            }
        } catch (IOException e) {
            logger.error(e);
        }
        // The user cache is loaded outside the block above, so it is still read when that block
        // failed.
        File file = new File(System.getProperty("user.dir") + "/data/usercache.cache");
        if (file.exists()) {
            try (FileInputStream instream = new FileInputStream(file)) {
                _user_prop.load(instream);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * 加载运单关联
     */
    @SuppressWarnings("resource")
    private static LinkedHashMap<String, String> loadWaybillRelation() {
        // Parses the file directly instead of using Properties. Blank lines are skipped, and only
        // lines that split on '=' into exactly two parts are kept. Example: 'A=B' gives A->B, 'A='
        // and 'A=B=C' are dropped, and '=B' keeps an empty key. A later line with the same key
        // overwrites an earlier one.
        LinkedHashMap<String, String> waybillRelation = new LinkedHashMap<String, String>();
        BufferedReader fileReader = null;
        InputStream resourceAsStream = null;
        try {
            // If the resource is absent, the null stream makes the reader constructor throw. That
            // exception is caught and logged, and the method returns an empty map.
            resourceAsStream = SystemToolkit.class.getResourceAsStream(SystemToolkit.WAYBILLRELATION_TXT);
            // 将文件变成流，需要声明一个字节流类型的变量
            fileReader = new BufferedReader(new InputStreamReader(resourceAsStream, "utf-8"));
            // 用来存储读取到的字符串信息
            String tempString = null;
            // 一行一行读取，直至字符串为空
            while ((tempString = fileReader.readLine()) != null) {
                if (CommonUtil.isNotEmpty(tempString)) {
                    String[] split = tempString.split("=");
                    if (split.length == 2) {
                        waybillRelation.put(split[0], split[1]);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e, "loadWaybillRelation error");
        } finally {
            // 关闭打开的流
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    logger.error(e, "loadWaybillRelation error");
                }
            }
            // Closing the reader already closes the wrapped stream; this second close matters when
            // the reader was never created.
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (IOException e) {
                    logger.error(e, "loadWaybillRelation error");
                }
            }
        }
        return waybillRelation;
    }

    /**
     * 加载文件中所有properties
     *
     * @param urlBase
     *            文件名
     * @param isDefault
     *            是否使用默认文件，默认的话，就是urlbase；不默认的话，就是urlbase_语言.properties
     * @return
     */
    @SuppressWarnings("resource")
    public static LinkedHashMap<String, String> loadLocalResource(String urlBase, boolean isDefault) {
        // Resolves the path through getMessageFilename, then parses like loadWaybillRelation: only
        // lines with exactly one usable '=' are kept, later duplicates overwrite earlier ones, and
        // file order is preserved. A missing file is logged and gives an empty map.
        LinkedHashMap<String, String> resourceMap = new LinkedHashMap<String, String>();
        BufferedReader fileReader = null;
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = SystemToolkit.class.getResourceAsStream(getMessageFilename(urlBase, isDefault));
            // 将文件变成流，需要声明一个字节流类型的变量
            fileReader = new BufferedReader(new InputStreamReader(resourceAsStream, "UTF-8"));
            // 用来存储读取到的字符串信息
            String tempString = null;
            // 一行一行读取，直至字符串为空
            while ((tempString = fileReader.readLine()) != null) {
                if (CommonUtil.isNotEmpty(tempString)) {
                    String[] split = tempString.split("=");
                    if (split.length == 2) {
                        resourceMap.put(split[0], split[1]);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e, "loadLocalResource error");
        } finally {
            // 关闭打开的流
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    logger.error(e, "loadLocalResource error");
                }
            }
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (IOException e) {
                    logger.error(e, "loadLocalResource error");
                }
            }
        }
        return resourceMap;
    }

    /**
     * 消息资源
     *
     * @param base
     *            文件名
     * @param isDefault
     *            是否使用默认文件，默认的话，就是base；不默认的话，就是base_语言.properties
     * @return
     */
    private static String getMessageFilename(String base, boolean isDefault) {
        // With isDefault false, the base gains _<language>.properties using
        // GlobeResourceProvider's current language; for example, country with language zh_CN
        // becomes country_zh_CN.properties. With isDefault true, the base is used as given.
        String language = GlobeResourceProvider.getLanguage();
        String urlBase = base;
        if (!isDefault) {
            StringBuilder builder = new StringBuilder();
            builder.append(base);
            builder.append("_");
            builder.append(language);
            builder.append(".properties");
            urlBase = builder.toString();
        }
        return urlBase;
    }

    /**
     * 加载运单关联
     */
    @SuppressWarnings("resource")
    private static LinkedHashMap<String, String> loadWaybillRelationName() {
        // Reads the same file with the same filtering as loadWaybillRelation, but stores the right
        // side as the key, so 'A=B' gives B->A. When two lines share a right side, the later
        // line's left side wins.
        LinkedHashMap<String, String> waybillRelation = new LinkedHashMap<String, String>();
        BufferedReader fileReader = null;
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = SystemToolkit.class.getResourceAsStream(SystemToolkit.WAYBILLRELATION_TXT);
            // 将文件变成流，需要声明一个字节流类型的变量
            fileReader = new BufferedReader(new InputStreamReader(resourceAsStream, "utf-8"));
            // 用来存储读取到的字符串信息
            String tempString = null;
            // 一行一行读取，直至字符串为空
            while ((tempString = fileReader.readLine()) != null) {
                if (CommonUtil.isNotEmpty(tempString)) {
                    String[] split = tempString.split("=");
                    if (split.length == 2) {
                        waybillRelation.put(split[1], split[0]);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e, "loadWaybillRelation error");
        } finally {
            // 关闭打开的流
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    logger.error(e, "loadWaybillRelation error");
                }
            }
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (IOException e) {
                    logger.error(e, "loadWaybillRelation error");
                }
            }
        }
        return waybillRelation;
    }

    /**
     * 获取配置（不含登录用户名）
     *
     * @param key
     * @return
     */
    public static String getSysConfig(String key) {
        // Returns null for keys absent from sysconfig.properties.
        return _sys_prop.getProperty(key);
    }

    private static void saveUserCache() {
        // The parent directory is created on demand; if creation fails, the save is skipped and
        // the change stays in memory only.
        File file = new File(System.getProperty("user.dir") + "/data/usercache.cache");
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return;
            }
        }
        try (FileOutputStream outstream = new FileOutputStream(file)) {
            // Writes the whole Properties object, replacing the previous file contents.
            _user_prop.store(outstream, "You can modify it, but don't delete it.");
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * 获取所有存在此计算机的登录用户名
     *
     * @return
     */
    public static List<String> getCacheUsers() {
        // Collects keys of the form user.<name> and trims the name, skipping empty ones. Example:
        // 'user. alice ' gives alice, and 'user.' is skipped. The order comes from the Properties
        // key enumeration, not from insertion.
        List<String> userList = new ArrayList<String>();
        Enumeration<?> em = _user_prop.keys();
        while (em.hasMoreElements()) {
            String key = (String) em.nextElement();
            if (key.startsWith("user.")) {
                String username = key.substring(5).trim();
                if (username.length() > 0) {
                    userList.add(username);
                }
            }
        }
        return userList;
    }

    /**
     * 将 key + 用户名（当前登录的）组成以防止不同用户配置互相冲突
     *
     * @param key
     * @return
     */
    private static String connectUserKey(String key) {
        // Prefixes the current username, so key theme for user alice becomes alice.theme. With no
        // logged-in user the bare key is used, which then shares the namespace with app-level
        // keys.
        String username = UserContent.getInstance().getUsername();
        return username == null ? key : username.concat(".").concat(key);
    }

    /**
     * 以用户+应用程序名为Key的缓存
     *
     * @param key
     */
    public static String getUserCacheConfig(String key) {
        key = connectUserKey(key);
        // Reads without decryption, matching putUserCacheConfig, which stores plain text.
        return getCacheConfig(key, false);
    }

    /**
     * 以应用程序名为Key的缓存
     *
     * @param key
     */
    public static String getAppCacheConfig(String key) {
        return getCacheConfig(key, false);
    }

    /**
     * 以用户+应用程序名为Key的缓存
     *
     * @param key
     * @param value
     */
    public static void putUserCacheConfig(String key, String value) {
        key = connectUserKey(key);
        putCacheConfig(key, value, false);
    }

    /**
     * 以应用程序名为Key的缓存
     *
     * @param key
     * @param value
     */
    public static void putAppCacheConfig(String key, String value) {
        putCacheConfig(key, value, false);
    }

    /**
     * 获取缓存配置
     *
     * @param key
     * @param isDecryption
     * @return
     */
    public static String getCacheConfig(String key, boolean isDecryption) {
        // Missing keys and values that are blank after trimming both give null; otherwise the
        // trimmed value is returned. Decryption runs before trimming.
        String value = _user_prop.getProperty(key);
        if (value == null) {
            return null;
        } else {
            if (isDecryption) {
                value = decryption(value);
            }
            return value.trim().length() == 0 ? null : value.trim();
        }
    }

    /**
     * Measures func.apply in wall-clock milliseconds and passes the duration to spend before
     * returning the result. If func throws, spend is not called.
     */
    public static <T, R> R invokeMethodAndRecordSpent(Function<T, R> func, T param, Consumer<Long> spend) {
        long start = System.currentTimeMillis();
        R result = func.apply(param);
        long tm = System.currentTimeMillis() - start;
        spend.accept(tm);
        return result;
    }

    /**
     * A null message skips logging, so the measured time is discarded.
     */
    public static void invokeMethodAndRecordSpent(Runnable runnable, String message) {
        long start = System.currentTimeMillis();
        runnable.run();
        long tm = System.currentTimeMillis() - start;
        if (null != message) {
            logger.info(String.format("[%s] spent times: %s ms. ", message, "" + tm));
        }
    }

    /**
     * Same timing as the overloads above, with the duration handed to spend; spend is skipped if
     * the runnable throws.
     */
    public static void invokeMethodAndRecordSpent(Runnable runnable, Consumer<Long> spend) {
        long start = System.currentTimeMillis();
        runnable.run();
        long tm = System.currentTimeMillis() - start;
        spend.accept(tm);
    }

    /**
     * 保存到缓存配置
     *
     * @param key
     * @param value
     */
    public static void putCacheConfig(String key, String value, boolean isEncrypt) {
        // A null value removes the key instead of storing it, since Properties rejects null
        // values. Any other value is stored, and the whole cache is saved immediately.
        if (value == null) {
            removeCacheConfig(key);
        } else {
            String newValue = isEncrypt ? encrypt(value) : value;
            _user_prop.put(key, newValue);
            saveUserCache();
        }
    }

    /**
     * 删除以用户+应用程序名为Key的缓存
     *
     * @param key
     */
    public static void removeUserCacheConfig(String key) {
        // Removes the per-user form of the key, pairing with putUserCacheConfig. The file is
        // rewritten even if the key was absent.
        key = connectUserKey(key);
        _user_prop.remove(key);
        saveUserCache();
    }

    /**
     * 删除缓存配置
     *
     * @param key
     */
    public static void removeCacheConfig(String key) {
        _user_prop.remove(key);
        saveUserCache();
    }

    /**
     * 解密
     *
     * @param value
     * @return
     */
    private static String decryption(String value) {
        // Reverses encrypt. The input must have even length, otherwise an empty string is
        // returned. Each position 2k holds the original char XOR (k+10), and odd positions are
        // ignored. Example: 'KA' gives 75^10 = 65, which is 'A'.
        if (value == null) {
            return null;
        }
        char[] chs = value.toCharArray();
        if (chs.length % 2 == 0) {
            char[] newchs = new char[chs.length / 2];
            for (int i = 0; i < chs.length; i += 2) {
                newchs[i / 2] = (char) (chs[i] ^ (i / 2 + 10));
            }
            return new String(newchs);
        } else {
            return "";
        }
    }

    /**
     * 加密
     *
     * @param value
     * @return
     */
    private static String encrypt(String value) {
        // Doubles the length. For index i it writes chs[i] XOR (i+10), followed by chs[i] OR
        // (i+1). Example: 'A' (65) at i=0 gives 65^10 = 75 'K' and 65|1 = 65 'A', so 'A' becomes
        // 'KA'.
        if (value == null) {
            return null;
        }
        char[] chs = value.toCharArray();
        char[] newchs = new char[chs.length * 2];
        for (int i = 0; i < chs.length; i++) {
            newchs[i * 2] = (char) (chs[i] ^ (i + 10));
            newchs[i * 2 + 1] = (char) (chs[i] | (i + 1));
        }
        return new String(newchs);
    }

    /**
     * 获取应用的版本
     *
     * @return 版本信息
     */
    public static String getApplicationVersion() {
        // Reads key Version from update.ini and returns an empty string when it is absent.
        return getVersion("Version");
    }

    /**
     * 根据key获取版本
     *
     * @param key
     * @return
     */
    public static String getVersion(String key) {
        String version = _updateProp.getProperty(key);
        return version == null ? "" : version;
    }

    /**
     * 更新版本信息
     *
     * @param key
     *            配置项的标识
     * @param value
     *            配置项的值
     */
    public static void updateVersion(String key, String value) {
        // Updates memory first, then rewrites update.ini in the working directory. A write failure
        // is logged, and the in-memory value stays changed.
        _updateProp.put(key, value);
        try (FileOutputStream outstream = new FileOutputStream(System.getProperty("user.dir") + "/update.ini")) {
            _updateProp.store(outstream, "Don't modify it please.");
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }
    }

    /**
     * 根据默认url 获取应用的url
     *
     * @param defaultUrl
     * @return
     */
    public static String getConfigURL(String key, String defaultUrl) {
        String url = getSysConfig(key);
        if (url == null) {
            url = defaultUrl;
        } else {
            url = url.replaceAll("\\{host\\}", getSysConfig("system.server.host").trim());
            url = url.replaceAll("\\{port\\}", getSysConfig("system.server.port").trim());
            url = url.replaceAll("\\{local\\}", GlobeResourceProvider.getLanguage());
        }
        return url;
    }

    /**
     * 获取标准url
     *
     * @param defaultUrl
     * @return
     */
    public static String getConfigURL(String defaultUrl) {
        // Substitutes {host}, {port} and {local} directly into the given string, without looking
        // up any configured key.
        defaultUrl = defaultUrl.replaceAll("\\{host\\}", getSysConfig("system.server.host").trim());
        defaultUrl = defaultUrl.replaceAll("\\{port\\}", getSysConfig("system.server.port").trim());
        defaultUrl = defaultUrl.replaceAll("\\{local\\}", GlobeResourceProvider.getLanguage());
        return defaultUrl;
    }

    /**
     * <p>
     * 描述:获取本机的Mac地址
     *
     * @return
     */
    public static ArrayList<String> getMac() {
        // Lists one uppercase, hyphen-separated hex string per interface that has a hardware
        // address; for example, bytes 0A 1B 2C give 0A-1B-2C. Interfaces without an address are
        // skipped, and an exception stops the scan, returning what was collected so far.
        ArrayList<String> addresses = new ArrayList<String>();
        String sMAC = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    continue;
                }
                Formatter formatter = new Formatter();
                for (int i = 0; i < mac.length; i++) {
                    // The Formatter accumulates its output, so after the last byte toString holds
                    // the whole address. The separator is left off after the final byte, and
                    // negative bytes still print as two hex digits.
                    sMAC = formatter.format(Locale.getDefault(), "%02X%s", mac[i], (i < mac.length - 1) ? "-" : "").toString();
                }
                formatter.close();
                addresses.add(sMAC);
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return addresses;
    }

    /**
     *<p>描述:返回离线Database信息
     * @return
     */
    public static Properties getOfflineDBProp(){
        // Returns the live object, not a copy, so changes made by a caller are seen by every other
        // user.
        return _offlineDB_prop;
    }

    /**
     *<p>描述:返回运单配置信息
     * @return
     */
    public static Properties getwaybillDBProp() {
        // Returns the live Properties loaded from waybill.properties, not a copy.
        return _waybill;
    }
    /**
     *<p>描述:返回运单关联配置map
     * @return
     */
    public static LinkedHashMap<String, String> getWaybillRelationDBMap() {
        // Returns the live map keyed by the left side of each relation line, not a copy.
        return waybillRelation;
    }
}
