/*
 * Holds a paged list reply of companies. It has code, msg, and data with a total count, page size,
 * page number and entries that each carry only a company name and id.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class InvidateBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int count;
        /**
         * pageSize and pageNo arrive as text while count is an int, so they must be parsed to tell
         * whether more pages remain: count 25 with pageSize "10" and pageNo "2" leaves a third
         * page.
         */
        private String pageSize;
        private String pageNo;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String getPageNo() {
            return pageNo;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String companyName;
            private String companyId;

            public String getCompanyName() {
                return companyName;
            }

            public String getCompanyId() {
                return companyId;
            }
        }
    }
}
