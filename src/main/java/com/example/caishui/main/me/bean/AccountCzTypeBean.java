/*
 * Read-only holder of a reply made of an int code, a message and data carried as a plain string.
 */
package com.example.caishui.main.me.bean;

public class AccountCzTypeBean {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
