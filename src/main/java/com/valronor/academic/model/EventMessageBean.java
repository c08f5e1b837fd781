/*
 * Immutable event with an int code and a string payload, both fixed at construction and only read
 * after that; a receiver decides how to read msg from code.
 */
package com.valronor.academic.model;

/**
 * EventBus消息，code 2020：微信登录授权码（msg）
 */
public class EventMessageBean {

    private int code;
    private String msg;

    public EventMessageBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
