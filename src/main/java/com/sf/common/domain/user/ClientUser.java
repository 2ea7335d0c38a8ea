/*
 * Serializable snapshot of the signed-in user, taken from the login response body and stored
 * through UserContent.login. It holds identity, customer code, user type, an oversea flag, an
 * export password and a number-distribution flag, with plain getters and setters.
 */
package com.sf.common.domain.user;

import java.io.Serializable;

/**
 * 登录的客户端用户
 */
public class ClientUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private Long id;
    /** 用户名 */
    private String username;
    /** 客户编码 */
    private String custCode;
    /** 用户类型：1为VIP，19为称重用户 */
    private int userType;
    /** 是否海外用户 */
    private boolean oversea;
    /** 导出密码 */
    private String exportPassword;
    /** 是否分配单号 */
    private String isDistributeNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    /**
     * userType is a primitive int, so it reads 0 until set. UserContent.getUserType delegates
     * here, while UserContent.isOverseaUser reads isOversea.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isOversea() {
        return oversea;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    public String getExportPassword() {
        return exportPassword;
    }

    public void setExportPassword(String exportPassword) {
        this.exportPassword = exportPassword;
    }

    /**
     * This flag is held as a String, not a boolean. This class gives its text no meaning, so
     * callers must compare the exact value received.
     */
    public String getIsDistributeNo() {
        return isDistributeNo;
    }

    public void setIsDistributeNo(String isDistributeNo) {
        this.isDistributeNo = isDistributeNo;
    }
}
