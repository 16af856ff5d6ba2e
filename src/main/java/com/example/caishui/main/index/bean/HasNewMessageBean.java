/*
 * Gson target with a numeric code and a data field kept as a plain string.
 */
package com.example.caishui.main.index.bean;

public class HasNewMessageBean {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
