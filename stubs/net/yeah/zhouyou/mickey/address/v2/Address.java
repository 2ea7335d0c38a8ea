/*
 * Stand-in for net.yeah.zhouyou.mickey.address.v2.Address, the result bean of the "mickey" Chinese address parser.
 * Why: that library is served by no package registry. This keeps only what AddressImportUtil reads: the province,
 * city, area (district/county) and detail parts of a parsed address.
 */
package net.yeah.zhouyou.mickey.address.v2;

/**
 * 解析后的地址:省、市、区(县)、详细地址,没有的部分为""
 */
public class Address {

    private final String provinceAddress;

    private final String cityAddress;

    private final String areaAddress;

    private final String detailAddress;

    public Address(String provinceAddress, String cityAddress, String areaAddress, String detailAddress) {
        this.provinceAddress = provinceAddress;
        this.cityAddress = cityAddress;
        this.areaAddress = areaAddress;
        this.detailAddress = detailAddress;
    }

    public String getProvinceAddress() {
        return provinceAddress;
    }

    public String getCityAddress() {
        return cityAddress;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
