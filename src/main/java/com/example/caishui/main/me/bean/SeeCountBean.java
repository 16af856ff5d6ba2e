/*
 * Holds only the status code read from a server reply.
 */
package com.example.caishui.main.me.bean;

public class SeeCountBean {

    private int code;

    public int getCode() {
        return code;
    }
}
