/*
 * Holds a paged message list reply. It has code, and data with count, page size and entries. Each
 * entry gives an id, a title, a creation time, an int read state and a service id.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class MessageBean {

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
         * pageSize is text while count is an int, so pageSize must be parsed before it can be
         * compared with count.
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

            private String id;
            private String title;
            private String createTime;
            /**
             * read is an int rather than a boolean; this class does not fix which values mean read
             * or unread.
             */
            private int read;
            private String serviceId;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getRead() {
                return read;
            }

            public String getServiceId() {
                return serviceId;
            }
        }
    }
}
