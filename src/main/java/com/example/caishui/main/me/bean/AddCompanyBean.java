/*
 * Holds only a status code and a message from a server reply.
 */
package com.example.caishui.main.me.bean;

public class AddCompanyBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
