/*
 * Saves, loads and applies the UI locale. The choice is stored in the cache config under
 * "system.local" as language_country text, for example "zh_CN". Loading matches that text against
 * the supported zh/en and cn/us locales. If there is no match it falls back to the OS default when
 * that is supported, otherwise to Locale.CHINA. rebuildLanguageResource pushes the choice into
 * ApplicationContent and reinitialises global resources, plugin resources and the tray menu.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.util.lang.CommonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class SystemLanguageUtil {
	private static final String CONFIG_KEY ="system.local";
	public static final String LANGUAGE_ZH_CN="zh_CN";
	public static final String LANGUAGE_EN_US="en_US";
	public static final String LANGUAGE_ZH="zh";
	public static final String COUNTRY_CN="CN";
	/**
	 * 保存本地化的时候在cache里设置已经选中的本地化
	 */
	public static boolean saveLanguage(Locale l) {
		SystemToolkit.putCacheConfig(CONFIG_KEY, convert2ConfigData(l), false);
		// This also changes the JVM default locale, which loadLanguage later uses as its fallback.
		Locale.setDefault(l);
		return true;
	}
	
	public static boolean isChinese(){
		return LANGUAGE_ZH_CN.equals(convert2ConfigData(loadLanguage()));
	}
	
	
	/**
	 * 加载选中的本地化，要注意下面的convert2ConfigData是否一致
	 */
	public static Locale loadLanguage() {
		Locale loadLocal = null;
		try {
			String localeStr = SystemToolkit.getCacheConfig(CONFIG_KEY, false);
			List<Locale> systemLocales = getSystemLocale();
            // A null or unknown saved value matches nothing, because the built text is never null.
            // A saved "en_US" picks the available en_US locale.
            Locale findFirst = CommonUtil.findFirst(systemLocales, t->convert2ConfigData(t).equals(localeStr));
            Locale osLocale = Locale.getDefault();
            loadLocal = null==findFirst?(systemLocales.contains(osLocale)?osLocale : Locale.CHINA):findFirst;
		} catch (Exception e) {
			// On any exception, the current JVM default is returned even if it is not one of the
			// supported locales.
			Locale defaultLocal = Locale.getDefault();
			loadLocal = defaultLocal;
		} 
		return loadLocal;
	}
	
	public static String convert2ConfigData(Locale l){
		// Locale.US gives "en_US", and a locale without a country gives "zh_" or "en_".
		return l.getLanguage()+"_"+l.getCountry();
	}
	
	/**
	 * 重新加载本地化资源
	 */
	public static void rebuildLanguageResource(Locale selectedItem) {
        ApplicationContent instance = ApplicationContent.getInstance();
        // The language code is set before the resource bundles, each plugin's resources and the
        // tray menu are reinitialised.
        instance.setLanguage(convert2ConfigData(selectedItem));
        GlobeResourceProvider.initResourceBundle();
        Collection<AbstractPlugin> plugins = instance.getPlugins();
        for (AbstractPlugin plugin : plugins) {
            plugin.getJarResourceProvider().init();
        }
        ClientTray.getInstance().rebuildPopupMenu();
    }
	
	public static List<Locale> getSystemLocale() {
		Locale[] availableLocales = Locale.getAvailableLocales();
		List<String> languages = new ArrayList<>();
		languages.add(LANGUAGE_ZH);
		languages.add("en");
		List<String> counties = new ArrayList<>();
		counties.add("cn");
		counties.add("us");
		List<Locale> locales = new ArrayList<>();
		for (Locale l : availableLocales) {
			// Language and country are checked separately, ignoring case, so combinations such as
			// zh_US also qualify if the JVM provides them.
			if(null != l && languages.contains(l.getLanguage().toLowerCase()) && counties.contains(l.getCountry().toLowerCase())){
				locales.add(l);
			}
		}
		return locales;
	}
	
	public static String getDoc(){
		return isChinese()?"help.doc":"help_foreign.doc";
	}

}
