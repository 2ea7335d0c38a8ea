/*
 * Keeps default shipper address strings in a properties file under the working directory's data
 * folder, loaded when the single instance is built and rewritten in full after each put or remove.
 * Values are brace-wrapped key=value lists: getDefaultAddressMap reads one and getMap parses it,
 * storing its id in defaultAddressId, and getNationAddress turns the map into an Address.
 */
package com.sf.module.system.util;

import com.sf.common.domain.Address;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DefaultAddressToolkit {

    private static final Logger logger = LoggerFactory.getLogger(DefaultAddressToolkit.class);
    /**
     * Built during class initialization after logger, so loadConfig can already log; after
     * destroy, getInstance returns null.
     */
    private static DefaultAddressToolkit instance = new DefaultAddressToolkit();

    private DefaultAddressToolkit() {
        loadConfig();
    }

    public static DefaultAddressToolkit getInstance() {
        return instance;
    }

    public void destroy() {
        instance = null;
    }

    /**
     * Instance initializers run before the constructor body, so this is ready when the constructor
     * calls loadConfig.
     */
    private Properties _defaultOrderShipperAddress = new Properties();

    public final String equalsign = "=";//"等号"; 
    public final String commaOperator = ",";//"逗号";
    public final String startBraces = "{"; //"左大括号";
    public final String endBraces = "}"; //"右大括号";
    private String defaultAddressId = "";//默认地址Id
    private String showAddressId = "";//界面显示寄件人地址id
    public final String isDefaultNationAddress = "isDefaultNationAddress";//是否使用默认地址
    public final String consignorCompanyName = "consignorCompanyName";//寄件公司
    public final String consignorContactName = "consignorContactName";//寄件人
    public final String consignorMobilePhone = "consignorMobilePhone";//寄件人手机
    public final String consignorPhone = "consignorPhone";//寄件人固话

    /**
     * A missing file leaves the store empty and a read failure is only logged; calling it again
     * adds and overwrites keys rather than clearing them.
     */
    public void loadConfig() {
        File file = new File(System.getProperty("user.dir") + "/data/defaultOrderShipperAddress.cache");
        if (file.exists()) {
            try (FileInputStream instream = new FileInputStream(file)) {
                _defaultOrderShipperAddress.load(instream);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
    }

    private void saveUserCache() {
        File file = new File(System.getProperty("user.dir") + "/data/defaultOrderShipperAddress.cache");
        // If the data folder is absent and cannot be created, the save is skipped and the change
        // stays in memory only.
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return;
            }
        }
        try (FileOutputStream outstream = new FileOutputStream(file)) {
            _defaultOrderShipperAddress.store(outstream, "You can modify it, but don't delete it.");
        } catch (Exception ex) {
            logger.error(ex);
        }

    }

    public List<String> getCacheUsers() {
        List<String> userList = new ArrayList<String>();
        Enumeration em = _defaultOrderShipperAddress.keys();
        while (em.hasMoreElements()) {
            String key = (String) em.nextElement();
            // Keys come in hash order, so the list is unordered; "user. u1 " yields "u1", while a
            // bare "user." is skipped.
            if (key.startsWith("user.")) {
                String username = key.substring(5).trim();
                if (username.length() > 0) {
                    userList.add(username);
                }
            }
        }
        return userList;
    }

    public void putCacheConfig(String key, String value) {
        // A null value deletes the key; a null or empty key is ignored, but a key of only spaces
        // is trimmed to the empty string and stored.
        if (value == null) {
            removeCacheConfig(key);
        } else {
            if (isEmpty(key)) {
                return;
            }
            _defaultOrderShipperAddress.put(key.trim(), value);
            saveUserCache();
        }
    }

    public void removeCacheConfig(String key) {
        // The key is not trimmed here, so it must match the trimmed form putCacheConfig stored.
        _defaultOrderShipperAddress.remove(key);
        saveUserCache();
    }

    public String getCacheDefaultAddress(String key) {
        String value = _defaultOrderShipperAddress.getProperty(key);
        if (value == null) {
            return "";
        }
        return value.trim().length() == 0 ? "" : value.trim();
    }

    /**
     * 获取缓存中地址信息
     *
     * @param username
     * @return
     */
    public Map getDefaultAddressMap(String username) {
        // The username is used as the property key as is, with no "user." prefix added.
        String addressInfo = getInstance().getCacheDefaultAddress(username);
        return getMap(addressInfo);
    }

    private Map getMap(String addressInfo) {
        Map<String, String> nationAddressCache = new HashMap<String, String>();
        // Empty input returns an empty map and leaves defaultAddressId unchanged.
        if (isEmpty(addressInfo)) {
            return nationAddressCache;
        }
        addressInfo = addressInfo.replace(startBraces, "");
        addressInfo = addressInfo.replace(endBraces, "");
        // 只在后面跟着"键="的逗号处分开，值中的逗号与等号保留
        String[] entries = addressInfo.split(commaOperator + "(?=\\s*\\w+" + equalsign + ")");
        // Braces were removed everywhere, even inside values; "{id=12, address=Rd 3, Unit 4,
        // teamId=7}" splits into "id=12", " address=Rd 3, Unit 4" and " teamId=7", as " Unit 4" is
        // not followed by =.
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            // Limit 2 splits at the first = only, so a value may hold more; an entry without =
            // gets an empty value, and a repeated key replaces the earlier one.
            String[] keyAndValue = entry.split(equalsign, 2);
            String key = "";
            String value = "";
            if (keyAndValue.length > 1) {
                key = CommonUtil.toString(keyAndValue[0]).trim();
                value = CommonUtil.toString(keyAndValue[1]).trim();
            } else {
                key = CommonUtil.toString(keyAndValue[0]).trim();
                value = "";
            }
            nationAddressCache.put(key, value);
        }
        // With no id entry, defaultAddressId becomes null.
        this.setDefaultAddressId(nationAddressCache.get("id"));
        return nationAddressCache;
    }

    /**
     * 接口对象Address对象赋值方法
     *
     * @param addrMap
     * @return
     */
    public Address getNationAddress(Map addrMap) {
        // A map from empty input has no id key, so it always gives null here.
        if (addrMap == null || addrMap.isEmpty() || !addrMap.containsKey("id")) {
            return null;
        }
        Address addr = new Address();
        addr.setAddressId(CommonUtil.toString(addrMap.get("id"), true));
        addr.setTeamId(CommonUtil.toString(addrMap.get("teamId"), true));
        addr.setProvinceId(CommonUtil.toString(addrMap.get("provinceCode"), true));
        addr.setProvinceName(CommonUtil.toString(addrMap.get("provinceName"), true));
        addr.setCityId(CommonUtil.toString(addrMap.get("cityCode"), true));
        addr.setCityName(CommonUtil.toString(addrMap.get("cityName"), true));
        addr.setCountyId(CommonUtil.toString(addrMap.get("districtCode"), true));
        addr.setCountyName(CommonUtil.toString(addrMap.get("districtName"), true));
        addr.setAddr(CommonUtil.toString(addrMap.get("address")));
        return addr;
    }

    /**
     * Whitespace counts as non-empty here, unlike getCacheDefaultAddress, which trims.
     */
    public boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    public String getDefaultAddressId() {
        return defaultAddressId;
    }

    public void setDefaultAddressId(String addressId) {
        defaultAddressId = addressId;
    }

    public String getShowAddressId() {
        return showAddressId;
    }

    public void setShowAddressId(String showAddressId) {
        this.showAddressId = showAddressId;
    }
}
