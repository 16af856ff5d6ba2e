/*
 * Holds a paged reply of invited people. It has code, and data with count, page size and page
 * number. Each entry gives an id, name, mobile, position and image string.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class InvidateListBean {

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
        /**
         * pageNo and pageSize arrive as text while count is an int, so they need parsing for page
         * arithmetic: count 12 with pageSize "10" means two pages.
         */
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

            private String id;
            private String invitedName;
            private String invitedMobile;
            private String invitedPosition;
            private String invitedImg;

            public String getId() {
                return id;
            }

            public String getInvitedName() {
                return invitedName;
            }

            public String getInvitedMobile() {
                return invitedMobile;
            }

            public String getInvitedPosition() {
                return invitedPosition;
            }

            public String getInvitedImg() {
                return invitedImg;
            }
        }
    }
}
