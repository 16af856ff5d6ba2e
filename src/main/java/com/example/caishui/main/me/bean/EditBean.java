/*
 * Holds a user profile reply: a code, and data with mobile, nick name, name, mail, an int sex and
 * a head image URL string.
 */
package com.example.caishui.main.me.bean;

public class EditBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String mobile;
        private String nickName;
        private String name;
        private String mail;
        /**
         * sex is a number rather than text; this class does not define which value means which.
         */
        private int sex;
        private String headImgUrl;

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public String getName() {
            return name;
        }

        public String getMail() {
            return mail;
        }

        public int getSex() {
            return sex;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
