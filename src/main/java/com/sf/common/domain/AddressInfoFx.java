/*
 * Table-bindable address entry. Contact and location text is held in JavaFX StringProperty
 * objects, so bound cells update when a setter runs, and the default and selection flags are
 * BooleanProperty objects. The identifier, owner and address type are plain Long fields and cannot
 * be bound. UserContent.addAddress reads the address type to file each entry into the shipper or
 * consignee list. getFullAddress and toString build display strings from the property values at
 * call time.
 */
package com.sf.common.domain;

import com.sf.framework.util.lang.CommonUtil;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * 界面使用的地址信息，属性可绑定到表格
 */
public class AddressInfoFx {

    /** 地址ID */
    private Long id;
    /** 用户ID */
    private Long userId;
    /** 地址类型：1寄件人，2收件人 */
    private Long addressType;
    /** 公司 */
    private final StringProperty company = new SimpleStringProperty();
    /** 联系人 */
    private final StringProperty pecitientName = new SimpleStringProperty();
    /** 电话 */
    private final StringProperty phone = new SimpleStringProperty();
    /** 手机 */
    private final StringProperty mobile = new SimpleStringProperty();
    /** 详细地址 */
    private final StringProperty address = new SimpleStringProperty();
    /** 省份编码 */
    private final StringProperty provinceCode = new SimpleStringProperty();
    /** 省份名称 */
    private final StringProperty provinceName = new SimpleStringProperty();
    /** 城市编码 */
    private final StringProperty cityCode = new SimpleStringProperty();
    /** 城市名称 */
    private final StringProperty cityName = new SimpleStringProperty();
    /** 国家编码 */
    private final StringProperty countryCode = new SimpleStringProperty();
    /** 国家名称 */
    private final StringProperty countryName = new SimpleStringProperty();
    /** 是否默认地址 */
    private final BooleanProperty isDefault = new SimpleBooleanProperty(false);
    /** 是否勾选 */
    private final BooleanProperty isSelect = new SimpleBooleanProperty(false);
    /** 完整地址（导出用） */
    private String fullAddress;

    /**
     * The id, userId and addressType fields are ordinary Longs, not properties, so changing them
     * notifies no table column or listener.
     */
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
     * Only the values 1 and 2 are routed by UserContent.addAddress. A null or any other value
     * keeps the entry out of both address books.
     */
    public Long getAddressType() {
        return addressType;
    }

    public void setAddressType(Long addressType) {
        this.addressType = addressType;
    }

    /**
     * Each xxxProperty method returns the same final property object on every call, so bindings
     * made through it stay valid for the life of this entry.
     */
    public StringProperty companyProperty() {
        return company;
    }

    public String getCompany() {
        return company.get();
    }

    public void setCompany(String company) {
        this.company.set(company);
    }

    public StringProperty pecitientNameProperty() {
        return pecitientName;
    }

    public String getPecitientName() {
        return pecitientName.get();
    }

    public void setPecitientName(String pecitientName) {
        this.pecitientName.set(pecitientName);
    }

    public StringProperty phoneProperty() {
        return phone;
    }

    public String getPhone() {
        return phone.get();
    }

    public void setPhone(String phone) {
        this.phone.set(phone);
    }

    public StringProperty mobileProperty() {
        return mobile;
    }

    public String getMobile() {
        return mobile.get();
    }

    public void setMobile(String mobile) {
        this.mobile.set(mobile);
    }

    public StringProperty addressProperty() {
        return address;
    }

    public String getAddress() {
        return address.get();
    }

    public void setAddress(String address) {
        this.address.set(address);
    }

    public StringProperty provinceCodeProperty() {
        return provinceCode;
    }

    public String getProvinceCode() {
        return provinceCode.get();
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode.set(provinceCode);
    }

    public StringProperty provinceNameProperty() {
        return provinceName;
    }

    public String getProvinceName() {
        return provinceName.get();
    }

    public void setProvinceName(String provinceName) {
        this.provinceName.set(provinceName);
    }

    public StringProperty cityCodeProperty() {
        return cityCode;
    }

    public String getCityCode() {
        return cityCode.get();
    }

    public void setCityCode(String cityCode) {
        this.cityCode.set(cityCode);
    }

    public StringProperty cityNameProperty() {
        return cityName;
    }

    public String getCityName() {
        return cityName.get();
    }

    public void setCityName(String cityName) {
        this.cityName.set(cityName);
    }

    public StringProperty countryCodeProperty() {
        return countryCode;
    }

    public String getCountryCode() {
        return countryCode.get();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode.set(countryCode);
    }

    public StringProperty countryNameProperty() {
        return countryName;
    }

    public String getCountryName() {
        return countryName.get();
    }

    public void setCountryName(String countryName) {
        this.countryName.set(countryName);
    }

    public BooleanProperty isDefaultProperty() {
        return isDefault;
    }

    /**
     * Returns the boxed value of a primitive property, so the result is never null even if null
     * was passed to the setter.
     */
    public Boolean getIsDefault() {
        return isDefault.get();
    }

    /** null视为false */
    public void setIsDefault(Boolean isDefault) {
        this.isDefault.set(Boolean.TRUE.equals(isDefault));
    }

    public BooleanProperty isSelectProperty() {
        return isSelect;
    }

    public Boolean getIsSelect() {
        return isSelect.get();
    }

    /** null视为false */
    public void setIsSelect(Boolean isSelect) {
        this.isSelect.set(Boolean.TRUE.equals(isSelect));
    }

    /** 未设置时为省份+城市+详细地址 */
    public String getFullAddress() {
        // While no explicit value is set, the result is recomputed on every call and never stored,
        // so it reflects later province, city or address changes. Once setFullAddress receives a
        // non-null value, that text wins. Setting it back to null returns to computed mode.
        if (fullAddress == null) {
            // 直辖市的省、市同名，只写一次
            String province = CommonUtil.toString(getProvinceName());
            String city = CommonUtil.toString(getCityName());
            // Parts are joined with no separator. For example, province Shanghai, city Shanghai
            // and address 1 Road give Shanghai1 Road. Province Guangdong, city Shenzhen and the
            // same address give GuangdongShenzhen1 Road.
            return province + (city.equals(province) ? "" : city) + CommonUtil.toString(getAddress());
        }
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    /** 下拉框显示：公司 联系人 地址 */
    @Override
    public String toString() {
        // Both single spaces are always inserted, even when the company or contact part is empty,
        // so the spacing stays fixed.
        return CommonUtil.toString(getCompany()) + " " + CommonUtil.toString(getPecitientName()) + " "
                + CommonUtil.toString(getAddress());
    }
}
