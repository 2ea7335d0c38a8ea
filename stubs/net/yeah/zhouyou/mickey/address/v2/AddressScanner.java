/*
 * Stand-in for net.yeah.zhouyou.mickey.address.v2.AddressScanner, the "mickey" Chinese address parser.
 * Why: that library is served by no package registry. This small version splits a free-text address by its
 * administrative suffixes instead of the library's own district data: province (省/自治区/特别行政区; 北京/上海/
 * 天津/重庆 are their own province and city), city (市/州/盟/地区), area (区/县/市/旗) and the rest as detail.
 */
package net.yeah.zhouyou.mickey.address.v2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中文地址解析:按行政区划后缀拆分为省、市、区(县)和详细地址
 */
public class AddressScanner {

    /**
     * 直辖市:省和市相同
     */
    private static final String[] MUNICIPALITIES = { "北京", "上海", "天津", "重庆" };

    private static final Pattern PROVINCE = Pattern.compile("^[^省市区县]{2,7}?(省|自治区|特别行政区)");

    /**
     * "州"后面紧跟"市"时属于市名(如"广州市")
     */
    private static final Pattern CITY = Pattern.compile("^[^省市区县]{2,10}?(市|州(?!市)|盟|地区)");

    private static final Pattern AREA = Pattern.compile("^[^省市区县旗]{1,10}?(区|县|市|旗)");

    /**
     * 解析地址
     * 
     * @param text
     *            地址文本
     * @return 解析结果,地址为空时返回null;解析不出城市时城市为""
     */
    public static Address scan(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String rest = text.trim();
        String province = "";
        String city = "";
        for (String municipality : MUNICIPALITIES) {
            if (rest.startsWith(municipality)) {
                province = municipality + "市";
                city = province;
                rest = rest.substring(municipality.length());
                if (rest.startsWith("市")) {
                    rest = rest.substring(1);
                }
                rest = rest.trim();
                break;
            }
        }
        if (province.isEmpty()) {
            province = find(PROVINCE, rest);
            rest = rest.substring(province.length()).trim();
            city = find(CITY, rest);
            rest = rest.substring(city.length()).trim();
        }
        String area = find(AREA, rest);
        rest = rest.substring(area.length()).trim();
        return new Address(province, city, area, rest);
    }

    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
