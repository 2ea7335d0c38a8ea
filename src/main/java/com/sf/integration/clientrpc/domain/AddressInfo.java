/*
 * Serializable holder for one address-book entry exchanged with the server, with one getter and
 * setter per field and no logic of its own. Every field is a boxed type or a String, so any of
 * them can be null, and nothing here checks values or keeps related fields consistent with each
 * other.
 */
package com.sf.integration.clientrpc.domain;

import java.io.Serializable;

/**
 * 地址簿的地址信息（与服务端交互）
 */
public class AddressInfo implements Serializable {

    /**
     * A fixed serialVersionUID stops Java deserialization from rejecting data over a mismatched
     * generated id; field changes must still stay compatible for old data to load.
     */
    private static final long serialVersionUID = 1L;

    /** 地址ID */
    private Long id;
    /** 用户ID */
    private Long userId;
    /** 地址类型：1寄件人，2收件人 */
    private Long addressType;
    /** 公司 */
    private String company;
    /** 联系人 */
    private String pecitientName;
    /** 电话 */
    private String phone;
    /** 手机 */
    private String mobile;
    /** 详细地址 */
    private String address;
    /** 省份编码 */
    private String provinceCode;
    /** 省份名称 */
    private String provinceName;
    /** 城市编码 */
    private String cityCode;
    /** 城市名称 */
    private String cityName;
    /** 国家编码 */
    private String countryCode;
    /** 国家名称 */
    private String countryName;
    /** 是否默认地址 */
    private Boolean isDefault;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The type code is a Long, so compare it with equals or longValue, for example
     * getAddressType().longValue() == 1, and check for null first.
     */
    public Long getAddressType() {
        return addressType;
    }

    public void setAddressType(Long addressType) {
        this.addressType = addressType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPecitientName() {
        return pecitientName;
    }

    public void setPecitientName(String pecitientName) {
        this.pecitientName = pecitientName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    /**
     * The code and name of the province, city and country are set separately, and nothing here
     * makes them match.
     */
    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Null when never set; Boolean.TRUE.equals(getIsDefault()) treats null as false, while
     * unboxing it directly throws NullPointerException.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
