/*
 * Gson target for a three-level profit statement. Top items hold middle items (ChildListBeanX),
 * and those hold leaf items (ChildListBean). Every level has a name plus month and year amounts as
 * strings.
 */
package com.example.caishui.main.account.bean;

import java.util.List;

public class ProfitBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String profitItem;
        private String monthAmt;
        private String yearAmt;
        /**
         * Elements are the middle level, which itself nests leaf rows; null when the JSON omits
         * the list.
         */
        private List<ChildListBeanX> childList;

        public String getProfitItem() {
            return profitItem;
        }

        public String getMonthAmt() {
            return monthAmt;
        }

        public String getYearAmt() {
            return yearAmt;
        }

        public List<ChildListBeanX> getChildList() {
            return childList;
        }

        public static class ChildListBeanX {

            private String profitItem;
            private String monthAmt;
            private String yearAmt;
            /**
             * Leaf rows one level down; null when the JSON omits the list.
             */
            private List<ChildListBean> childList;

            public String getProfitItem() {
                return profitItem;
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
             * Deepest level with no childList, so the tree stops here. Gson drops any deeper
             * nesting in the JSON.
             */
            public static class ChildListBean {

                private String profitItem;
                private String monthAmt;
                private String yearAmt;

                public String getProfitItem() {
                    return profitItem;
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
}
