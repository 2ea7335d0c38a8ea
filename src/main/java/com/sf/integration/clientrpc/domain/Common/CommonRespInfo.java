/*
 * Generic serializable envelope pairing a success flag with a response body of type T; it can be
 * filled through the no-argument constructor and setters or in one step, and an unset Boolean flag
 * stays null.
 */
package com.sf.integration.clientrpc.domain.Common;

import java.io.Serializable;

/**
 * 服务端的通用应答：是否成功与应答内容
 */
public class CommonRespInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 是否成功 */
    private Boolean isSucc;
    /** 应答内容 */
    private T responseBody;

    public CommonRespInfo() {
    }

    public CommonRespInfo(Boolean isSucc, T responseBody) {
        this.isSucc = isSucc;
        this.responseBody = responseBody;
    }

    public Boolean getIsSucc() {
        return isSucc;
    }

    public void setIsSucc(Boolean isSucc) {
        this.isSucc = isSucc;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }
}
