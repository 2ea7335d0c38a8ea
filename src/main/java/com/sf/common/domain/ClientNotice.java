/*
 * A serializable type with no fields, only a fixed serialVersionUID.
 */
package com.sf.common.domain;

import java.io.Serializable;

/**
 * 客户端公告（保存在用户本地缓存中）
 */
public class ClientNotice implements Serializable {

    private static final long serialVersionUID = 1L;
}
