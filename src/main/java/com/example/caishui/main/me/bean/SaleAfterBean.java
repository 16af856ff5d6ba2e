/*
 * Holds a reply whose data is a list of code and name pairs; DialogAdapter shows each name as one
 * row of a choice dialog.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class SaleAfterBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The code is text and is separate from the reply's int code, which gives the request
         * outcome.
         */
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
