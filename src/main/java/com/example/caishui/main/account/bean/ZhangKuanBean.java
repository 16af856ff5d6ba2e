/*
 * Gson target for an accounts payable summary: one data object with three pairs of year-begin and
 * period-end amounts as strings, namely a total pair, a main pair and an other pair.
 */
package com.example.caishui.main.account.bean;

public class ZhangKuanBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * No relation between the total pair and the other two pairs is computed or checked here;
         * each value is kept as the server sends it.
         */
        private String totalYearBeginAmt;
        private String totalTerminalAmt;
        private String yearBeginAmt;
        private String terminalAmt;
        private String otherYearBeginAmt;
        private String otherTerminalAmt;

        public String getTotalYearBeginAmt() {
            return totalYearBeginAmt;
        }

        public String getTotalTerminalAmt() {
            return totalTerminalAmt;
        }

        public String getYearBeginAmt() {
            return yearBeginAmt;
        }

        public String getTerminalAmt() {
            return terminalAmt;
        }

        public String getOtherYearBeginAmt() {
            return otherYearBeginAmt;
        }

        public String getOtherTerminalAmt() {
            return otherTerminalAmt;
        }
    }
}
