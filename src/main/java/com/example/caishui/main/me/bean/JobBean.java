/*
 * Holds a reply whose data is a list of items with a name and a code, plus a mutable select flag
 * for marking the chosen item.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class JobBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * This item code is a String and is separate from the reply's int code field one level up.
         */
        private String code;
        private boolean select;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
