/*
 * Gson target for a cash flow summary reply: one data object holding floating, year-begin and
 * period-end amounts as strings; any field the JSON omits reads as null.
 */
package com.example.caishui.main.account.bean;

public class CashLiuBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String floatingAmt;
        private String yearBeginAmt;
        private String terminalAmt;

        public String getFloatingAmt() {
            return floatingAmt;
        }

        public String getYearBeginAmt() {
            return yearBeginAmt;
        }

        public String getTerminalAmt() {
            return terminalAmt;
        }
    }
}
