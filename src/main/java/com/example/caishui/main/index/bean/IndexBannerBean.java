/*
 * Gson target for a banner list reply: a code plus items, each pairing an image URL with a URL to
 * open, both as strings.
 */
package com.example.caishui.main.index.bean;

import java.util.List;

public class IndexBannerBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String imgUrl;
        private String jumpUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
