/*
 * Serializable per-user local settings: a default shipper address id with a three-way meaning,
 * plus the last directories used for batch import and third-party import.
 */
package com.sf.common.domain.user;

import java.io.Serializable;

/**
 * 用户的本地配置（保存在用户本地缓存中）
 */
public class UserConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 默认寄件地址ID：null未设置，大于0为地址ID，小于等于0为不使用默认地址 */
    private Long defaultShipperAddressId;
    /** 批量导入的目录 */
    private String batchImportPath;
    /** 第三方导入的目录 */
    private String thirdImportPath;

    /**
     * Test for null before reading the sign, since unboxing null throws NullPointerException. For
     * example, both 0L and -5L choose not to use a default address.
     */
    public Long getDefaultShipperAddressId() {
        return defaultShipperAddressId;
    }

    public void setDefaultShipperAddressId(Long defaultShipperAddressId) {
        this.defaultShipperAddressId = defaultShipperAddressId;
    }

    /**
     * The two path getters return whatever string was saved, and null if none was. Nothing here
     * checks that the directory exists.
     */
    public String getBatchImportPath() {
        return batchImportPath;
    }

    public void setBatchImportPath(String batchImportPath) {
        this.batchImportPath = batchImportPath;
    }

    public String getThirdImportPath() {
        return thirdImportPath;
    }

    public void setThirdImportPath(String thirdImportPath) {
        this.thirdImportPath = thirdImportPath;
    }
}
