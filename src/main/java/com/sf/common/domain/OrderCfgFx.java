/*
 * Carrier for the fee and flag values of a printed order. It holds eight fee amounts as unparsed
 * strings and four integer yes/no flags, each with a getter and a setter. The class performs no
 * arithmetic itself: whoever totals the fees reads the strings and converts them.
 */
package com.sf.common.domain;

/**
 * 订单打印的费用信息（用于计算总费用）
 */
public class OrderCfgFx {

    /** 运费 */
    private String printFreightFee;
    /** 代收货款服务费 */
    private String printCodServiceFee;
    /** 保价服务费 */
    private String printInsureServiceFee;
    /** 包装费 */
    private String bagging;
    /** 其它费用 */
    private String otherFee;
    /** 生鲜服务费 */
    private String freshServiceFee;
    /** 签单返还服务费 */
    private String billServiceFee;
    /** 毛蟹服务费 */
    private String hairyCrabServiceFee;
    /** 是否电子验单（1是） */
    private int isEleAcceptance;
    /** 是否验视（1是） */
    private int isPolicy;
    /** 是否拍照验证（1是） */
    private int isPhotoVerification;
    /** 是否易碎品（1是） */
    private int isFragile;

    /**
     * Fees stay as the strings given, and a never-set fee is null. Any code summing them must
     * handle null, blank and non-numeric text itself, since nothing here parses or checks the
     * values.
     */
    public String getPrintFreightFee() {
        return printFreightFee;
    }

    public void setPrintFreightFee(String printFreightFee) {
        this.printFreightFee = printFreightFee;
    }

    public String getPrintCodServiceFee() {
        return printCodServiceFee;
    }

    public void setPrintCodServiceFee(String printCodServiceFee) {
        this.printCodServiceFee = printCodServiceFee;
    }

    public String getPrintInsureServiceFee() {
        return printInsureServiceFee;
    }

    public void setPrintInsureServiceFee(String printInsureServiceFee) {
        this.printInsureServiceFee = printInsureServiceFee;
    }

    public String getBagging() {
        return bagging;
    }

    public void setBagging(String bagging) {
        this.bagging = bagging;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getFreshServiceFee() {
        return freshServiceFee;
    }

    public void setFreshServiceFee(String freshServiceFee) {
        this.freshServiceFee = freshServiceFee;
    }

    public String getBillServiceFee() {
        return billServiceFee;
    }

    public void setBillServiceFee(String billServiceFee) {
        this.billServiceFee = billServiceFee;
    }

    public String getHairyCrabServiceFee() {
        return hairyCrabServiceFee;
    }

    public void setHairyCrabServiceFee(String hairyCrabServiceFee) {
        this.hairyCrabServiceFee = hairyCrabServiceFee;
    }

    /**
     * The flags are primitive ints, so an unset flag reads 0, meaning no. Only 1 means yes, and no
     * range check rejects other values.
     */
    public int getIsEleAcceptance() {
        return isEleAcceptance;
    }

    public void setIsEleAcceptance(int isEleAcceptance) {
        this.isEleAcceptance = isEleAcceptance;
    }

    public int getIsPolicy() {
        return isPolicy;
    }

    public void setIsPolicy(int isPolicy) {
        this.isPolicy = isPolicy;
    }

    public int getIsPhotoVerification() {
        return isPhotoVerification;
    }

    public void setIsPhotoVerification(int isPhotoVerification) {
        this.isPhotoVerification = isPhotoVerification;
    }

    public int getIsFragile() {
        return isFragile;
    }

    public void setIsFragile(int isFragile) {
        this.isFragile = isFragile;
    }
}
