/*
 * Holds a paged account-history reply. It has a code, then data with a total count, a page size
 * and a list of entries. Each entry gives a type description, a balance, a direction, an amount
 * and a time, all as text.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class AccountDetailBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int count;
        /**
         * pageSize arrives as text while count is an int, so pageSize must be parsed before any
         * page arithmetic.
         */
        private String pageSize;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public String getPageSize() {
            return pageSize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String occurTypeDesc;
            private String currBal;
            /**
             * amtDir is raw text; this class does not define which values mean money in or out.
             */
            private String amtDir;
            private String occurAmt;
            private String occurTime;

            public String getOccurTypeDesc() {
                return occurTypeDesc;
            }

            public String getCurrBal() {
                return currBal;
            }

            public String getAmtDir() {
                return amtDir;
            }

            public String getOccurAmt() {
                return occurAmt;
            }

            public String getOccurTime() {
                return occurTime;
            }
        }
    }
}
