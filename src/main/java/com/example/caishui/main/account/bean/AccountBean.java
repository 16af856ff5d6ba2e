/*
 * Gson target for an account summary reply: one data object holding profit, income and expenditure
 * amounts, each kept as a string, with null for any field the JSON omits.
 */
package com.example.caishui.main.account.bean;

public class AccountBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String profitAmt;
        private String incomeAmt;
        private String expenditureAmt;

        public String getProfitAmt() {
            return profitAmt;
        }

        public String getIncomeAmt() {
            return incomeAmt;
        }

        public String getExpenditureAmt() {
            return expenditureAmt;
        }
    }
}
