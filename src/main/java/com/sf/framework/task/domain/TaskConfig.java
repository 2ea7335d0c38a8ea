/*
 * Serializable holder of a user's task configuration, carrying a single business code.
 */
package com.sf.framework.task.domain;

import java.io.Serializable;

/**
 * 用户的任务配置
 */
public class TaskConfig implements Serializable {

    /**
     * A fixed identifier lets saved copies deserialize after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 业务编码 */
    private String bizCode;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
