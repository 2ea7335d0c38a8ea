/*
 * Checked exception whose message is the code itself, so getMessage and getCode return the same
 * string.
 */
package com.sf.integration.clientrpc.exception;

/**
 * 带消息编码的客户端异常，界面按编码显示消息
 */
public class ClientMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 消息编码 */
    private final String code;

    public ClientMessageException(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
