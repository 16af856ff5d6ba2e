/*
 * Builds request URLs from one host setting and each constant's lowercased name, under one of four
 * path prefixes chosen by which getter is called. The path comes from name(), so renaming a
 * constant changes the URL it produces.
 */
package com.example.caishui.http;

import java.util.Locale;

/**
 * 接口地址。HOST 是唯一的服务器设置（测试和启动时指向本机的替身服务器）。
 */
public enum HttpUrls {
    // 用户、登录、公司、内容
    LOGINPIC, LOGINSMSCODE, LOGIN, WXBANGDING,
    MEZILIAO, MEBAOCUN,
    QUERYCOMPANYLIST, ZHANYONG, ADDCOMPANY, MORENGSID,
    COMPANYDETAIL, COMPANYUPDATE,
    INVITE, INVITATELIST, INVITATECOMPANY, INVITEDUPDATE,
    ACCOUNT, ACCOUNTDETAIL, ZHIFUBAO, WEIXIN,
    MESSAGESERVICEORSYSTEM, READSINGERMESSAGE, READALLMESSAGE, HASNEWMESSAGE,
    LUNBOPIC, INDEX, ZIXUN, ZIXUNXIANGQIANG, ZIXUNDIJILIANG,
    BANBENUPDATE,
    // 字典
    HANGYEMESSAGE, JOBQUERY, TOUSUYY, TUIKUANRESON,
    // 业务：报表、服务订单、支付
    MONTHLIRUN, ZICANFUZAIBIAO, LIRUNBIAO, CASHXIANJINLIU, CASHLIU, YINGFUZHANGKUAN,
    SUBMIT, OTHERSUBMIT, SERVIVELIST, SERVICEDETAIL, FUWUDETAIL, CANCELORDER, DELETEORDER, TOUSUSJ,
    SERVERZHIFUBAO, SERVERWEIXIN, ZHANGHUYUE,
    // 文件
    SHANGCHUANMANYPIC;

    /**
     * Read once at class load from the caishui.host system property, with the built-in default as
     * fallback. It is public and non-final, so it can be reassigned at runtime, and later getter
     * calls pick up the change.
     */
    public static String HOST = System.getProperty("caishui.host", "https://api.tax-app.example");

    private String path() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Example: LOGIN gives HOST + "/api/login". getUrl1, getUrl2 and getUrl3 swap the prefix for
     * /dict/, /biz/ and /file/.
     */
    public String getUrl() {
        return HOST + "/api/" + path();
    }

    public String getUrl1() {
        return HOST + "/dict/" + path();
    }

    public String getUrl2() {
        return HOST + "/biz/" + path();
    }

    public String getUrl3() {
        return HOST + "/file/" + path();
    }
}
