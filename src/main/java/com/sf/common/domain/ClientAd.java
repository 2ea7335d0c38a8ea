/*
 * A serializable type with no fields, only a fixed serialVersionUID.
 */
package com.sf.common.domain;

import java.io.Serializable;

/**
 * 客户端广告（保存在用户本地缓存中）
 */
public class ClientAd implements Serializable {

    private static final long serialVersionUID = 1L;
}
