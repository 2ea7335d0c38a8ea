/*
 * Declares the client's shared constants: property names for region, language, look-and-feel,
 * default user and auto-login, the values those properties take, and classpath resource paths for
 * messages, images and plugin configuration. Region values are two-letter country codes, while
 * language values use the language_COUNTRY form, so the two properties take different formats.
 * Both look-and-feel defaults name the same Substance skin class, and Swing's Metal look-and-feel
 * is given separately by name and class. The image path ends with a slash so that file names can
 * be appended directly.
 */
package com.sf.framework.util.system;

/**
 * <pre>
 * 功能说明：客户端常量定义
 * </pre>
 *
 */
public interface ISystemConstnat {

	/**
	 * 提示信息管理器hints前缀
	 */
	public static final String GLOBE_MESSAGE_PREFIX = "plugin";

	/**
	 * GLOBE_MESSAGE_BASE 全局信息基础路径
	 */
	public static final String GLOBE_MESSAGE_BASE = "com/sf/framework/META-INF/i18n/message";

	/**
	 * GLOBE_IMAGE_PATH 全局图片基础路径
	 */
	public static final String GLOBE_IMAGE_PATH = "com/sf/framework/META-INF/images/";

	/**
	 * 插件配置文件地址 <br>
	 * 以“/”分隔（不要使用“\”，否则linux会报错或者无法获取此资源）
	 */
	public static final String PLUGIN_CONFIG_XML = "com/sf/framework/META-INF/config/plugins.xml";

	/**
	 * 区域设置 PROP_NAME
	 */
	public static final String SYSTEM_LOCAL = "system.local";
	/**
	 * 中国内地
	 */
	public static final String CN = "CN";
	/**
	 * 香港
	 */
	public static final String HK = "HK";
	/**
	 * 台湾
	 */
	public static final String TW = "TW";
	/**
	 * 新加坡
	 */
	public static final String SG = "SG";
	/**
	 * 韩国
	 */
	public static final String KR = "KR";
	/**
	 * 日本
	 */
	public static final String JP = "JP";
	/**
	 * 美国
	 */
	public static final String US = "US";
	/**
	 * 语言设置 PROP_NAME
	 */
	public static final String SYSTEM_LANGUAGE = "system.language";

	/**
	 * 中文简体（zh_CN）
	 */
	public static final String ZH_CN = "zh_CN";
	/**
	 * 中文繁体（zh_TW）
	 */
	public static final String ZH_TW = "zh_TW";
	/**
	 * 英文（en_US）
	 */
	public static final String EN = "en_US";
	/**
	 * 日本（ja_JP）
	 */
	public static final String JA = "ja_JP";
	/**
	 * 韩文（ko_KR）
	 */
	public static final String KO = "ko_KR";

	/**
	 * SYSTEM_STYLE 风格设置
	 */
	public static final String SYSTEM_STYLE = "system.style";

	/**
	 * SYSTEM_DEFAULT_STYLE 系统常规风格
	 */
	public static final String SYSTEM_DEFAULT_STYLE = "org.jvnet.substance.skin.OfficeSilver2007Skin";

	/**
	 * SYSTEM_B_DEFAULT_STYLE 系统常规风格
	 */
	public static final String SYSTEM_B_DEFAULT_STYLE = "org.jvnet.substance.skin.OfficeSilver2007Skin";

	/**
	 * java提供的默认风格名
	 */
	public static final String JAVA_STYLE_NAME = "Metal";

	/**
	 * java提供的默认风格类
	 */
	public static final String JAVA_STYLE_CLASS = "javax.swing.plaf.metal.MetalLookAndFeel";

	/**
	 * 默认登陆用户
	 */
	public static final String DEFAULT_USER = "default.user";

	/**
	 * 用户配置自动登录
	 */
	public static final String USER_PROP_AUTOLOGIN = "autologin";

	/**
	 * 应用程序自动更新程序名称
	 */
	public final static String AUTO_RUN_NAME = "sfclient.exe";

	/**
	 * 应用程序自动更新 启动器列表
	 */
	public final static String[] LAUNCHER_LIST = {"launcher.jar", "version.ini"};

	/**
	 * 网络链接异常代码
	 */
	public static final String NETWORK_EXCEPTION_CODE = "framework.network.transexception";

	/**
	 * 电子面单pdf文件路径 KEY
	 */
	public static final String BILL_IMAGES_PATH = "bill.images.path";

	/**
	 * 最多运单打印份数
	 */
	public static final int Post_Waybill_Num = 1;

	/**
	 * The key text equals the constant's own name, and the default count of 1 is held separately
	 * in Post_Waybill_Num.
	 */
	public static final String Post_Waybill_Num_KEY = "Post_Waybill_Num_KEY";

}
