/*
 * Holds a paged list reply of services: code, and data with count, page size and entries. Each
 * entry keeps type and status twice, once raw and once as display text. It also has tax, tip,
 * period and start date fields and several money amounts, all as strings.
 */
package com.example.caishui.main.me.bean;

import java.util.List;

public class ServiceBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int count;
        private String pageSize;
        /**
         * pageSize is text while count is an int, so pageSize must be parsed before page
         * arithmetic.
         */
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public String getPageSize() {
            return pageSize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            /**
             * Type and status each come as a pair, serviceType/serviceTypeStr and
             * serviceStatus/serviceStatusStr, so code can test the raw value and show the Str
             * text.
             */
            private String serviceType;
            private String serviceTypeStr;
            private String serviceStatus;
            private String serviceStatusStr;
            private String payTaxProperty;
            private String tip;
            /**
             * The money fields zcTotalPpay, dzfMoney, dzTotalPpay and monthPay are all strings, so
             * adding them needs a parse first: "100.50" and "20" give 120.5 as doubles.
             */
            private String zcTotalPpay;
            private String accountPeriod;
            private String startDate;
            private String timePeriod;
            private String dzfMoney;
            private String dzTotalPpay;
            private String monthPay;

            public String getId() {
                return id;
            }

            public String getServiceType() {
                return serviceType;
            }

            public String getServiceTypeStr() {
                return serviceTypeStr;
            }

            public String getServiceStatus() {
                return serviceStatus;
            }

            public String getServiceStatusStr() {
                return serviceStatusStr;
            }

            public String getPayTaxProperty() {
                return payTaxProperty;
            }

            public String getTip() {
                return tip;
            }

            public String getZcTotalPpay() {
                return zcTotalPpay;
            }

            public String getAccountPeriod() {
                return accountPeriod;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getTimePeriod() {
                return timePeriod;
            }

            public String getDzfMoney() {
                return dzfMoney;
            }

            public String getDzTotalPpay() {
                return dzTotalPpay;
            }

            public String getMonthPay() {
                return monthPay;
            }
        }
    }
}
