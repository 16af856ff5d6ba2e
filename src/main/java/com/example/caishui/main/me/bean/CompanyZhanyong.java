/*
 * Holds a reply whose data is a single boolean flag, read with isFlag(), next to the status code.
 */
package com.example.caishui.main.me.bean;

public class CompanyZhanyong {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
