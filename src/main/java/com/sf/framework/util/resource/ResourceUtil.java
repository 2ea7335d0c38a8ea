/*
 * Passes a message key straight to GlobeResourceProvider and returns whatever text it yields.
 */
package com.sf.framework.util.resource;

import com.sf.framework.core.plugin.GlobeResourceProvider;

/**
 * <pre>
 * 功能说明：读取框架的国际化消息
 * </pre>
 */
public class ResourceUtil {

	/** 取得框架资源包中的消息 */
	public static String getMessage(String key) {
		return GlobeResourceProvider.getMessage(key);
	}
}
