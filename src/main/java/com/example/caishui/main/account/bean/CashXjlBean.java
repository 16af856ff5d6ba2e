/*
 * Gson target for a two-level cash flow statement: a list of items, each with month and year
 * amounts and a child list of the same shape with no further nesting.
 */
package com.example.caishui.main.account.bean;

import java.util.List;

public class CashXjlBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String cashFlowItem;
        private String monthAmt;
        private String yearAmt;
        /**
         * Null, not empty, when the JSON omits childList, so code that loops over it must check
         * for null first.
         */
        private List<ChildListBean> childList;

        public String getCashFlowItem() {
            return cashFlowItem;
        }

        public String getMonthAmt() {
            return monthAmt;
        }

        public String getYearAmt() {
            return yearAmt;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        /**
         * Leaf rows: the same three fields as the parent but no childList, so nesting stops here.
         */
        public static class ChildListBean {

            private String cashFlowItem;
            private String monthAmt;
            private String yearAmt;

            public String getCashFlowItem() {
                return cashFlowItem;
            }

            public String getMonthAmt() {
                return monthAmt;
            }

            public String getYearAmt() {
                return yearAmt;
            }
        }
    }
}
