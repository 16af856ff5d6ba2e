/*
 * Gson-filled reply for a version check: a numeric code plus a nested data object whose four
 * fields are all strings, each read through a getter.
 */
package com.example.caishui.bean;

public class UpdateBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Mapped from the reply's data field. Gson leaves any field the JSON omits as null, so every
     * getter here can return null.
     */
    public static class DataBean {

        private String isForceUpdate;
        private String latestVersion;
        private String url;
        private String versionDesc;

        public String getIsForceUpdate() {
            return isForceUpdate;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getVersionDesc() {
            return versionDesc;
        }
    }
}
