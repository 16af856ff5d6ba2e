/*
 * Holds a reply whose data names one company by id and name, next to the status code.
 */
package com.example.caishui.main.me.bean;

public class MorenCompanyBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Both fields are strings, so the company id is compared as text.
     */
    public static class DataBean {

        private String companyId;
        private String companyName;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
