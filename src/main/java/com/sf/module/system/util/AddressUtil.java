package com.sf.module.system.util;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.util.List;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;

public class AddressUtil {

    public static boolean isSameAddress(AddressInfoFx ori, AddressInfoFx com1) {
        if (ori == null || com1 == null) {
            return false;
        }
        if (ori.getId() == com1.getId()) {
            return false;
        }
        boolean flag = CommonUtil.compare(ori.getCompany(), com1.getCompany())
                && CommonUtil.compare(ori.getPecitientName(), com1.getPecitientName())
                && CommonUtil.compare(ori.getMobile(), com1.getMobile())
                && CommonUtil.compare(ori.getPhone(), com1.getPhone())
                && CommonUtil.compare(ori.getProvinceName(), com1.getProvinceName())
                && CommonUtil.compare(ori.getCityName(), com1.getCityName())
                && CommonUtil.compare(ori.getAddress(), com1.getAddress())
                && CommonUtil.compare(ori.getCityCode(), com1.getCityCode());
        return flag;
    }

    public static boolean isSameAddressWithoutId(AddressInfo ori, AddressInfo com1) {
        if (ori == null || com1 == null) {
            return false;
        }
        boolean flag = CommonUtil.compare(ori.getCompany(), com1.getCompany())
                && CommonUtil.compare(ori.getPecitientName(), com1.getPecitientName())
                && CommonUtil.compare(ori.getMobile(), com1.getMobile())
                && CommonUtil.compare(ori.getPhone(), com1.getPhone())
                && CommonUtil.compare(ori.getProvinceName(), com1.getProvinceName())
                && CommonUtil.compare(ori.getCityName(), com1.getCityName())
                && CommonUtil.compare(ori.getAddress(), com1.getAddress())
                && CommonUtil.compare(ori.getCityCode(), com1.getCityCode());
        return flag;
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
        return (AddressInfoFx) CommonUtil.findFirst(shipperAddress, t -> null != t.getIsDefault() && t.getIsDefault());
    }

    public static boolean isDefaultShipperAddressExist() {
        return null != getDefaultShipperAddress();
    }

    public static boolean isAddressExists(AddressInfoFx address, List<AddressInfoFx> list) {
        for (AddressInfoFx shipperAdd : list) {
            if (isSameAddress(shipperAdd, address)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAddressExists(AddressInfo address, List<AddressInfo> list) {
        for (AddressInfo shipperAdd : list) {
            if (isSameAddressWithoutId(shipperAdd, address)) {
                return true;
            }
        }
        return false;
    }

    public static boolean validatePhone(String phone) {
        boolean isValid = true;
        String not_pattern = "[^\\d\\+\\-\\(\\)#]"; //phone number should contain only digits, +, -, (, ) and #
        if (Pattern.compile(not_pattern).matcher(phone).find()) {
            isValid = false;
        }
        return isValid;
    }

}
