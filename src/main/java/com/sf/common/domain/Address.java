/*
 * Plain mutable holder for one domestic address: nine string fields (address and team identifiers,
 * a code and a name each for province, city and county, and the street line). Each field has a
 * getter and a setter with no validation or conversion, so any field may be null until it is set.
 */
package com.sf.common.domain;

/**
 * 国内默认寄件地址（从默认地址缓存解析而来）
 */
public class Address {

    /** 地址ID */
    private String addressId;
    /** 网点ID */
    private String teamId;
    /** 省份编码 */
    private String provinceId;
    /** 省份名称 */
    private String provinceName;
    /** 城市编码 */
    private String cityId;
    /** 城市名称 */
    private String cityName;
    /** 区县编码 */
    private String countyId;
    /** 区县名称 */
    private String countyName;
    /** 详细地址 */
    private String addr;

    /**
     * Getters return the stored string exactly as set. Unlike AddressInfoFx, these are plain
     * fields rather than JavaFX properties, so nothing can observe or bind to a change.
     */
    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
