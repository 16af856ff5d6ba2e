/*
 * Holds only the status code from a server reply.
 */
package com.example.caishui.main.me.bean;

public class ServiceResultBean {

    private int code;

    public int getCode() {
        return code;
    }
}
