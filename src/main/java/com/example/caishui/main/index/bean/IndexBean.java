/*
 * Gson target for a home page reply: a code, a message and a list of sections, each holding items
 * with a title and an image source string.
 */
package com.example.caishui.main.index.bean;

import java.util.List;

public class IndexBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when a section's JSON has no items, so loops over it need a null check.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String title;
            private String imgSrc;

            public String getTitle() {
                return title;
            }

            public String getImgSrc() {
                return imgSrc;
            }
        }
    }
}
