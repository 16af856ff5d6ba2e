/*
 * Holds only the status code read from a server reply.
 */
package com.example.caishui.main.message.bean;

public class ReadSingerMessageBean {

    private int code;

    public int getCode() {
        return code;
    }
}
