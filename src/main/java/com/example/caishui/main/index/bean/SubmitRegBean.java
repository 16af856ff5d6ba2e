/*
 * Gson target that keeps only the reply's numeric code; Gson ignores every other field.
 */
package com.example.caishui.main.index.bean;

public class SubmitRegBean {

    private int code;

    public int getCode() {
        return code;
    }
}
