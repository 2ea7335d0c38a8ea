/*
 * Read-only express type record with three availability flags. No constructor or setter in this
 * class assigns its fields.
 */
package com.sf.common.domain;

/**
 * 快递类型（由服务端的JSON转换而来，1表示可用）
 */
public class ClientExpressType {

    /** 快递类型ID */
    private Integer id;
    /** 中文名称 */
    private String name;
    /** 英文名称 */
    private String nameUS;
    /** 下单是否可用 */
    private Integer isOrderUse;
    /** 称重是否可用 */
    private Integer isWeightUse;
    /** 国际件是否可用 */
    private Long isForeignUse;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameUS() {
        return nameUS;
    }

    public Integer getIsOrderUse() {
        return isOrderUse;
    }

    public Integer getIsWeightUse() {
        return isWeightUse;
    }

    /**
     * This flag is a Long, unlike the two Integer flags. Compare it with equals against a Long
     * such as 1L, because equals against the Integer 1 is false.
     */
    public Long getIsForeignUse() {
        return isForeignUse;
    }
}
