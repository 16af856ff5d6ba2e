/*
 * Holds only the status code of a server reply.
 */
package com.example.caishui.main.message.bean;

public class ReadAllMessageBean {

    private int code;

    public int getCode() {
        return code;
    }
}
