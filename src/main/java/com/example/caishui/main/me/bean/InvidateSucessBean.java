/*
 * Holds only the status code of a server reply.
 */
package com.example.caishui.main.me.bean;

public class InvidateSucessBean {

    private int code;

    public int getCode() {
        return code;
    }
}
