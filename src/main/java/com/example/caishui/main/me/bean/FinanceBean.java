/*
 * Read-only holder of a paged list reply. It has an int code and a data block with an int count, a
 * page size held as a string, and a list of items. Each item carries an id, title, label, short
 * text, an int view count and an image URL.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class FinanceBean {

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

            private String id;
            private String title;
            private String label;
            private String contentShort;
            /**
             * The only numeric item field. It is read as an int, so a missing value reads as 0.
             */
            private int seeCount;
            private String imgUrl;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getLabel() {
                return label;
            }

            public String getContentShort() {
                return contentShort;
            }

            public int getSeeCount() {
                return seeCount;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
