/*
 * Holds the login reply: code and msg, then data with a nested token object and user info holding
 * an id. Every level implements Serializable, so the whole reply can be put into an Intent or
 * Bundle.
 */
package com.example.caishui.main.me.bean;

import java.io.Serializable;

public class LoginSucessBean implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * The token string sits one level deeper, so it is read as
         * getData().getToken().getToken().
         */
        private TokenBean token;
        private UserInfoBean userInfo;

        public TokenBean getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class TokenBean implements Serializable {

            private String token;

            public String getToken() {
                return token;
            }
        }

        public static class UserInfoBean implements Serializable {

            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
