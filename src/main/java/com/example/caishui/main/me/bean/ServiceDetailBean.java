/*
 * Holds a second response-shaped record: an int code, a text message and a nested DataBean
 * describing one service's status. That DataBean also holds two groups of prices marked by the zc
 * and dz prefixes, account-period values, refund and cancellation values, and a list of
 * payment-date entries. Like the other bean in this package, it is a passive holder: setters store
 * a value, getters return that same stored value, and no field is checked, parsed or computed from
 * another.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

/**
 * A new instance holds code 0 with null msg and data, since an int code cannot carry an absent
 * value.
 */
public class ServiceDetailBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the held reference directly. This DataBean is its own nested type, separate from the
     * one in FuWuZhongBean even where field names match, so an instance of one cannot be passed
     * where the other is expected.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * serviceType and serviceStatus each have a paired text field (serviceTypeStr,
     * serviceStatusStr), but status has none. Nothing here keeps a code and its text in agreement.
     */
    public static class DataBean {

        private String id;
        private String serviceType;
        private String serviceTypeStr;
        private String serviceStatus;
        private String serviceStatusStr;
        /**
         * zcTotalPpay and dzTotalPpay are separate strings from totalPay; nothing here adds them
         * up, so totalPay is only what was last set.
         */
        private String zcTotalPpay;
        private String dzTotalPpay;
        private String totalPay;
        private String accountPeriod;
        /**
         * Money values such as dzfMoney, monthPay, accountPeriodMoney and yzfMoney are strings, so
         * any sum or comparison needs parsing by the caller, where blank or non-numeric text will
         * fail.
         */
        private String dzfMoney;
        /**
         * startDate and timePeriod are free text, and no date format or range is enforced on set.
         */
        private String startDate;
        private String timePeriod;
        private String tip;
        private String payTaxProperty;
        private String status;
        /**
         * Object-typed like the refund fields below, so a reader must check for null and the
         * runtime type before casting.
         */
        private Object refundTotalPrice;
        private String createTime;
        /**
         * Each of the three zc prices has a dz counterpart in the same order below; no method here
         * relates or totals the two groups.
         */
        private String zcServicePrice;
        private String zcWorkPrice;
        private String zcZixunPrice;
        private String dzServicePrice;
        private String dzWorkPrice;
        private String dzZixunPrice;
        private String monthPay;
        private String accountPeriodMoney;
        private String yzfMoney;
        private String bearName;
        private String zcCompanyStatus;
        private String telephone;
        private Object refundReson;
        private Object refundNo;
        private Object refundRemark;
        /**
         * cancelTime is an Object while createTime is a String, so the two times cannot be
         * compared without converting one of them.
         */
        private Object cancelTime;
        private List<PayDateBean> payDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getServiceTypeStr() {
            return serviceTypeStr;
        }

        public void setServiceTypeStr(String serviceTypeStr) {
            this.serviceTypeStr = serviceTypeStr;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getServiceStatusStr() {
            return serviceStatusStr;
        }

        public void setServiceStatusStr(String serviceStatusStr) {
            this.serviceStatusStr = serviceStatusStr;
        }

        public String getZcTotalPpay() {
            return zcTotalPpay;
        }

        public void setZcTotalPpay(String zcTotalPpay) {
            this.zcTotalPpay = zcTotalPpay;
        }

        public String getDzTotalPpay() {
            return dzTotalPpay;
        }

        public void setDzTotalPpay(String dzTotalPpay) {
            this.dzTotalPpay = dzTotalPpay;
        }

        public String getTotalPay() {
            return totalPay;
        }

        public void setTotalPay(String totalPay) {
            this.totalPay = totalPay;
        }

        public String getAccountPeriod() {
            return accountPeriod;
        }

        public void setAccountPeriod(String accountPeriod) {
            this.accountPeriod = accountPeriod;
        }

        public String getDzfMoney() {
            return dzfMoney;
        }

        public void setDzfMoney(String dzfMoney) {
            this.dzfMoney = dzfMoney;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getTimePeriod() {
            return timePeriod;
        }

        public void setTimePeriod(String timePeriod) {
            this.timePeriod = timePeriod;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getPayTaxProperty() {
            return payTaxProperty;
        }

        public void setPayTaxProperty(String payTaxProperty) {
            this.payTaxProperty = payTaxProperty;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getRefundTotalPrice() {
            return refundTotalPrice;
        }

        public void setRefundTotalPrice(Object refundTotalPrice) {
            this.refundTotalPrice = refundTotalPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getZcServicePrice() {
            return zcServicePrice;
        }

        public void setZcServicePrice(String zcServicePrice) {
            this.zcServicePrice = zcServicePrice;
        }

        public String getZcWorkPrice() {
            return zcWorkPrice;
        }

        public void setZcWorkPrice(String zcWorkPrice) {
            this.zcWorkPrice = zcWorkPrice;
        }

        public String getZcZixunPrice() {
            return zcZixunPrice;
        }

        public void setZcZixunPrice(String zcZixunPrice) {
            this.zcZixunPrice = zcZixunPrice;
        }

        public String getDzServicePrice() {
            return dzServicePrice;
        }

        public void setDzServicePrice(String dzServicePrice) {
            this.dzServicePrice = dzServicePrice;
        }

        public String getDzWorkPrice() {
            return dzWorkPrice;
        }

        public void setDzWorkPrice(String dzWorkPrice) {
            this.dzWorkPrice = dzWorkPrice;
        }

        public String getDzZixunPrice() {
            return dzZixunPrice;
        }

        public void setDzZixunPrice(String dzZixunPrice) {
            this.dzZixunPrice = dzZixunPrice;
        }

        public String getMonthPay() {
            return monthPay;
        }

        public void setMonthPay(String monthPay) {
            this.monthPay = monthPay;
        }

        public String getAccountPeriodMoney() {
            return accountPeriodMoney;
        }

        public void setAccountPeriodMoney(String accountPeriodMoney) {
            this.accountPeriodMoney = accountPeriodMoney;
        }

        public String getYzfMoney() {
            return yzfMoney;
        }

        public void setYzfMoney(String yzfMoney) {
            this.yzfMoney = yzfMoney;
        }

        public String getBearName() {
            return bearName;
        }

        public void setBearName(String bearName) {
            this.bearName = bearName;
        }

        public String getZcCompanyStatus() {
            return zcCompanyStatus;
        }

        public void setZcCompanyStatus(String zcCompanyStatus) {
            this.zcCompanyStatus = zcCompanyStatus;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public Object getRefundReson() {
            return refundReson;
        }

        public void setRefundReson(Object refundReson) {
            this.refundReson = refundReson;
        }

        public Object getRefundNo() {
            return refundNo;
        }

        public void setRefundNo(Object refundNo) {
            this.refundNo = refundNo;
        }

        public Object getRefundRemark() {
            return refundRemark;
        }

        public void setRefundRemark(Object refundRemark) {
            this.refundRemark = refundRemark;
        }

        public Object getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(Object cancelTime) {
            this.cancelTime = cancelTime;
        }

        /**
         * Hands back the stored list itself, so edits made through the result alter this bean; it
         * is null if never set.
         */
        public List<PayDateBean> getPayDate() {
            return payDate;
        }

        public void setPayDate(List<PayDateBean> payDate) {
            this.payDate = payDate;
        }

        /**
         * Has the same two string fields as FuWuZhongBean.DataBean.PayDateBean but is a distinct
         * class, so a list of one cannot be assigned to the other without copying each entry.
         */
        public static class PayDateBean {

            private String payDsc;
            private String payDate;

            public String getPayDsc() {
                return payDsc;
            }

            public void setPayDsc(String payDsc) {
                this.payDsc = payDsc;
            }

            /**
             * Returns the date exactly as stored text, with no parsing.
             */
            public String getPayDate() {
                return payDate;
            }

            public void setPayDate(String payDate) {
                this.payDate = payDate;
            }
        }
    }
}
