/*
 * Gson-filled reply holding a numeric code, a message and a boolean result, exposed only through
 * getters.
 */
package com.example.caishui.bean;

public class LoginSuccessBean {

    private int code;
    private String msg;
    private boolean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isData() {
        return data;
    }
}
