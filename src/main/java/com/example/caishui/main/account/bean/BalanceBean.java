/*
 * Gson target for a balance sheet reply: a code, a message and a list of top-level items. Each
 * item has a name and a list of child lines carrying year-begin and period-end amounts as strings.
 */
package com.example.caishui.main.account.bean;

import java.util.List;

public class BalanceBean {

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
         * Top-level rows carry only the item name; the amounts are on the children.
         */
        private String assetLiabilitiesItem;
        private List<ChildListBean> childList;

        public String getAssetLiabilitiesItem() {
            return assetLiabilitiesItem;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        /**
         * Child rows use the same JSON key, assetLiabilitiesItem, for their name as their parent
         * does.
         */
        public static class ChildListBean {

            private String assetLiabilitiesItem;
            private String terminalAmt;
            private String yearBeginAmt;

            public String getAssetLiabilitiesItem() {
                return assetLiabilitiesItem;
            }

            public String getTerminalAmt() {
                return terminalAmt;
            }

            public String getYearBeginAmt() {
                return yearBeginAmt;
            }
        }
    }
}
