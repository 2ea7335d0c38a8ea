/*
 * Compares address records field by field and checks a new entry against the current user's
 * shipper or consignee list held in UserContent. isDuplicateAddress picks the list by type, with 0
 * for shipper and any other value for consignee, then isAddressExists scans it with isSameAddress.
 * It also finds the default shipper entry and checks the characters in a phone string.
 */
package com.sf.module.system.util;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.util.List;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;

public class AddressUtil {

    public static boolean isSameAddress(AddressInfoFx ori, AddressInfoFx other) {
        if (ori == null || other == null) {
            return false;
        }
        // Ids that compare equal with == give false, so an entry never counts as a copy of a
        // record sharing its id, such as itself in its own list.
        if (ori.getId() == other.getId()) {
            return false;
        }
        return CommonUtil.compare(ori.getCompany(), other.getCompany())
                && CommonUtil.compare(ori.getPecitientName(), other.getPecitientName())
                && CommonUtil.compare(ori.getMobile(), other.getMobile())
                && CommonUtil.compare(ori.getPhone(), other.getPhone())
                && CommonUtil.compare(ori.getProvinceName(), other.getProvinceName())
                && CommonUtil.compare(ori.getCityName(), other.getCityName())
                && CommonUtil.compare(ori.getAddress(), other.getAddress())
                && CommonUtil.compare(ori.getCityCode(), other.getCityCode());
    }

    /**
     * Same field checks as isSameAddress for the AddressInfo type but with no id test, so two
     * records with equal ids and fields do match.
     */
    public static boolean isSameAddressWithoutId(AddressInfo ori, AddressInfo other) {
        if (ori == null || other == null) {
            return false;
        }
        return CommonUtil.compare(ori.getCompany(), other.getCompany())
                && CommonUtil.compare(ori.getPecitientName(), other.getPecitientName())
                && CommonUtil.compare(ori.getMobile(), other.getMobile())
                && CommonUtil.compare(ori.getPhone(), other.getPhone())
                && CommonUtil.compare(ori.getProvinceName(), other.getProvinceName())
                && CommonUtil.compare(ori.getCityName(), other.getCityName())
                && CommonUtil.compare(ori.getAddress(), other.getAddress())
                && CommonUtil.compare(ori.getCityCode(), other.getCityCode());
    }

    public static boolean isDuplicateAddress(AddressInfoFx address, boolean isShipper) {
        int type = isShipper ? 0 : 1;
        return isDuplicateAddress(address, type);
    }

    public static boolean isDuplicateAddress(AddressInfoFx address, int type) {
        ObservableList<AddressInfoFx> list = null;
        if (type == 0) {
            list = UserContent.getInstance().getShipperAddress();
        } else {
            list = UserContent.getInstance().getConsigneeAddress();
        }
        return isAddressExists(address, list);
    }

    public static AddressInfoFx getDefaultShipperAddress() {
        ObservableList<AddressInfoFx> shipperAddress = UserContent.getInstance().getShipperAddress();
        // The null check keeps a null Boolean from being unboxed; isDefaultShipperAddressExist
        // reads a null result as no default.
        return CommonUtil.findFirst(shipperAddress, t -> null != t.getIsDefault() && t.getIsDefault());
    }

    public static boolean isDefaultShipperAddressExist() {
        return null != getDefaultShipperAddress();
    }

    /**
     * The list must be non-null; the scan stops at the first match, and an empty list gives false.
     */
    public static boolean isAddressExists(AddressInfoFx address, List<AddressInfoFx> list) {
        for (AddressInfoFx existing : list) {
            if (isSameAddress(existing, address)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAddressExists(AddressInfo address, List<AddressInfo> list) {
        for (AddressInfo existing : list) {
            if (isSameAddressWithoutId(existing, address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid when no character outside digits, +, -, (, ) and # is found, so "(010)1234-56#7"
     * passes, "123 456" fails on the space, and an empty string passes; phone must be non-null.
     */
    public static boolean validatePhone(String phone) {
        boolean isValid = true;
        String not_pattern = "[^\\d\\+\\-\\(\\)#]"; //phone number should contain only digits, +, -, (, ) and #
        if (Pattern.compile(not_pattern).matcher(phone).find()) {
            isValid = false;
        }
        return isValid;
    }

}
