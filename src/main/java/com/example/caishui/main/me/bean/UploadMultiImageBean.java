/*
 * Holds an upload reply whose data is the list of attachment ids as strings, next to the status
 * code.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class UploadMultiImageBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> attachIds;

        public List<String> getAttachIds() {
            return attachIds;
        }
    }
}
