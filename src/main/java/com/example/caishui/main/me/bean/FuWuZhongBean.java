/*
 * Holds one response-shaped record in memory: an int code, a text message and a nested DataBean
 * with a service order's payment, status, pricing, contact and refund values. Each class here is a
 * plain mutable holder whose getters return exactly what the matching setter last stored, with no
 * parsing, checking or derived values. Data goes in through the setters and comes out through the
 * getters, and DataBean in turn holds a list of PayDateBean entries.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

/**
 * Nothing is validated on set, so a freshly built instance reports code 0 and null for msg and
 * data until the setters are called.
 */
public class FuWuZhongBean {

    /**
     * A primitive int, so an absent value reads as 0 rather than null, and a caller cannot tell an
     * unset code from a real 0 by this field alone.
     */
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
     * Returns the same DataBean reference held here, so changes made through it are seen by every
     * other holder of this object; it is null until setData is called.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Code-like values such as serviceType, payStatus and serviceStatus are stored next to
     * separate text forms in the matching ...Str fields. Nothing here keeps each pair in
     * agreement, so a caller that changes one should change the other.
     */
    public static class DataBean {

        private String id;
        private String serviceType;
        private String serviceTypeStr;
        /**
         * Typed Object rather than String, so the getter gives no type guarantee; a reader must
         * check for null and the runtime type before casting.
         */
        private Object firstPay;
        private Object finalPay;
        private String payStatus;
        private String serviceStatus;
        private String createTime;
        private Object firstPayCreateTime;
        private Object finalPayCreateTime;
        private String payStatusStr;
        private String serviceStatusStr;
        private String month;
        /**
         * Amounts are kept as text, so no arithmetic or rounding happens in this class. A caller
         * that compares or sums them must parse them first, and blank or non-numeric text will
         * fail there, not here.
         */
        private String moneyPay;
        private String moneyPayOriginal;
        private String tip;
        private Object remark;
        private String payTaxProperty;
        private String annualFee;
        private String annualFeeOriginal;
        /**
         * servicePrice, workPrice and zixunPrice are stored independently of totalPay; no code
         * here derives one from the others, so setting a price never updates totalPay.
         */
        private String servicePrice;
        private String workPrice;
        private String zixunPrice;
        private String totalPay;
        private Object lastMonthCreateTime;
        private String bearName;
        private String telephone;
        private String step;
        private String stepTotalPrice;
        /**
         * The four refund fields are Object-typed like firstPay and stay null until set.
         */
        private Object refundTotalPrice;
        private Object refundReson;
        private Object refundNo;
        private Object refundRemark;
        /**
         * prices and filePath are plain String lists; null and an empty list are distinct states,
         * and this class never turns one into the other.
         */
        private List<String> prices;
        private List<String> filePath;
        /**
         * Each entry pairs a description string with a date string, kept in whatever order the
         * setter was given.
         */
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

        public Object getFirstPay() {
            return firstPay;
        }

        public void setFirstPay(Object firstPay) {
            this.firstPay = firstPay;
        }

        public Object getFinalPay() {
            return finalPay;
        }

        public void setFinalPay(Object finalPay) {
            this.finalPay = finalPay;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getFirstPayCreateTime() {
            return firstPayCreateTime;
        }

        public void setFirstPayCreateTime(Object firstPayCreateTime) {
            this.firstPayCreateTime = firstPayCreateTime;
        }

        public Object getFinalPayCreateTime() {
            return finalPayCreateTime;
        }

        public void setFinalPayCreateTime(Object finalPayCreateTime) {
            this.finalPayCreateTime = finalPayCreateTime;
        }

        public String getPayStatusStr() {
            return payStatusStr;
        }

        public void setPayStatusStr(String payStatusStr) {
            this.payStatusStr = payStatusStr;
        }

        public String getServiceStatusStr() {
            return serviceStatusStr;
        }

        public void setServiceStatusStr(String serviceStatusStr) {
            this.serviceStatusStr = serviceStatusStr;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getMoneyPay() {
            return moneyPay;
        }

        public void setMoneyPay(String moneyPay) {
            this.moneyPay = moneyPay;
        }

        public String getMoneyPayOriginal() {
            return moneyPayOriginal;
        }

        public void setMoneyPayOriginal(String moneyPayOriginal) {
            this.moneyPayOriginal = moneyPayOriginal;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getPayTaxProperty() {
            return payTaxProperty;
        }

        public void setPayTaxProperty(String payTaxProperty) {
            this.payTaxProperty = payTaxProperty;
        }

        public String getAnnualFee() {
            return annualFee;
        }

        public void setAnnualFee(String annualFee) {
            this.annualFee = annualFee;
        }

        public String getAnnualFeeOriginal() {
            return annualFeeOriginal;
        }

        public void setAnnualFeeOriginal(String annualFeeOriginal) {
            this.annualFeeOriginal = annualFeeOriginal;
        }

        public String getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(String servicePrice) {
            this.servicePrice = servicePrice;
        }

        public String getWorkPrice() {
            return workPrice;
        }

        public void setWorkPrice(String workPrice) {
            this.workPrice = workPrice;
        }

        public String getZixunPrice() {
            return zixunPrice;
        }

        public void setZixunPrice(String zixunPrice) {
            this.zixunPrice = zixunPrice;
        }

        public String getTotalPay() {
            return totalPay;
        }

        public void setTotalPay(String totalPay) {
            this.totalPay = totalPay;
        }

        public Object getLastMonthCreateTime() {
            return lastMonthCreateTime;
        }

        public void setLastMonthCreateTime(Object lastMonthCreateTime) {
            this.lastMonthCreateTime = lastMonthCreateTime;
        }

        public String getBearName() {
            return bearName;
        }

        public void setBearName(String bearName) {
            this.bearName = bearName;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getStepTotalPrice() {
            return stepTotalPrice;
        }

        public void setStepTotalPrice(String stepTotalPrice) {
            this.stepTotalPrice = stepTotalPrice;
        }

        public Object getRefundTotalPrice() {
            return refundTotalPrice;
        }

        public void setRefundTotalPrice(Object refundTotalPrice) {
            this.refundTotalPrice = refundTotalPrice;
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

        /**
         * Returns the stored list itself, not a copy, so adding or removing through the result
         * changes this bean's contents.
         */
        public List<String> getPrices() {
            return prices;
        }

        public void setPrices(List<String> prices) {
            this.prices = prices;
        }

        public List<String> getFilePath() {
            return filePath;
        }

        public void setFilePath(List<String> filePath) {
            this.filePath = filePath;
        }

        public List<PayDateBean> getPayDate() {
            return payDate;
        }

        /**
         * Keeps the passed list by reference, so later changes the caller makes to that list show
         * up here too.
         */
        public void setPayDate(List<PayDateBean> payDate) {
            this.payDate = payDate;
        }

        /**
         * Holds only two strings; the date is text, so no date parsing or format check happens
         * here.
         */
        public static class PayDateBean {

            private String payDsc;
            /**
             * Shares its name with the enclosing DataBean's payDate list but is a single String,
             * so getPayDate returns a list on DataBean and a string on this class.
             */
            private String payDate;

            public String getPayDsc() {
                return payDsc;
            }

            public void setPayDsc(String payDsc) {
                this.payDsc = payDsc;
            }

            public String getPayDate() {
                return payDate;
            }

            public void setPayDate(String payDate) {
                this.payDate = payDate;
            }
        }
    }
}
