/*
 * Gson target holding a code and a list of items. DataBean declares no fields, so each item's
 * contents are dropped on parsing.
 */
package com.example.caishui.main.index.bean;

import java.util.List;

public class HangyeBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
