/*
 * Holds a reply with a code, a message and data that gives a service date as text and the amount
 * to pay as a double.
 */
package com.example.caishui.main.me.bean;

public class CashierServiceInfoBean {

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

        private String serviceDate;
        /**
         * Unlike the text amounts in other beans this is a double, so sums can show binary
         * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double shouldPayAmt;

        public String getServiceDate() {
            return serviceDate;
        }

        public double getShouldPayAmt() {
            return shouldPayAmt;
        }
    }
}
