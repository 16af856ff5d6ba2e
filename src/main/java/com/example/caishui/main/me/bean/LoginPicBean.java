/*
 * Holds a reply that carries an image as a Base64 string, together with a verifyId returned beside
 * it.
 */
package com.example.caishui.main.me.bean;

public class LoginPicBean {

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

        /**
         * The image is text, so it must be Base64-decoded into bytes before it can be shown.
         */
        private String imgBase64Str;
        private String verifyId;

        public String getImgBase64Str() {
            return imgBase64Str;
        }

        public String getVerifyId() {
            return verifyId;
        }
    }
}
