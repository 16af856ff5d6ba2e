/*
 * Holds a company record reply. code and msg give the outcome. When present, data gives the
 * company id and name, the industry id and name, province, city and county, the scope, a position
 * and a default flag, all as strings.
 */
package com.example.caishui.main.me.bean;

/**
 * COMPANYDETAIL 的回复（COMPANYUPDATE、INVITEDUPDATE 的回复也用它，只有 code 和 msg）。
 */
public class CompanyDetailBean {
    private int code;
    private String msg;
    /**
     * Left null when the reply has no data object, as with the save replies, so callers check it
     * before reading fields.
     */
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
        private String companyId;
        private String companyName;
        private String industryId;
        private String industryName;
        /**
         * The location is split into three text parts, province, city and county, the same three
         * levels that AddressPickTask lets the user pick.
         */
        private String locationProvince;
        private String locationCity;
        private String locationCounty;
        private String companyScope;
        /**
         * bearPosition is the same key that InvitationBjActivity sends for the position when it
         * saves.
         */
        private String bearPosition;
        /**
         * isDefault is text, not a boolean, so callers compare its string value.
         */
        private String isDefault;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getIndustryId() {
            return industryId;
        }

        public String getIndustryName() {
            return industryName;
        }

        public String getLocationProvince() {
            return locationProvince;
        }

        public String getLocationCity() {
            return locationCity;
        }

        public String getLocationCounty() {
            return locationCounty;
        }

        public String getCompanyScope() {
            return companyScope;
        }

        public String getBearPosition() {
            return bearPosition;
        }

        public String getIsDefault() {
            return isDefault;
        }
    }
}
