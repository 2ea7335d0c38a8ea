/*
 * A serializable pair of strings for the default pay method and express type. UserContent keeps
 * one instance per session and resets it to null on each login.
 */
package com.sf.common.domain;

import java.io.Serializable;

/**
 * 用户设置的订单录入默认值
 */
public class ClientOrderDefault implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 默认付款方式 */
    private String payMethod;
    /** 默认快递类型 */
    private String expressType;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }
}
