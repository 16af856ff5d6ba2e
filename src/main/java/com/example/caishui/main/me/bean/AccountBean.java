/*
 * Holds a reply with a status code and the account balance, which is kept as the text the server
 * sent rather than as a number.
 */
package com.example.caishui.main.me.bean;

public class AccountBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
