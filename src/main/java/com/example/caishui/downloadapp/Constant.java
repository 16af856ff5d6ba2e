/*
 * Holds string constants: date-time patterns, the preferences file name used by SPUtil, and a
 * preference key for the downloaded apk path.
 */
package com.example.caishui.downloadapp;

/**
 * 常量类
 */
public class Constant {

    /**
     * 时间戳的几种时间格式
     */
    public static final String TIME_FORMAT_01 = "yyyy:MM:dd:HH:mm:ss";
    public static final String TIME_FORMAT_02 = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT_03 = "yyyy年MM月dd日HH时mm分ss秒";

    /**
     * sp文件名
     */
    public static final String SP_NAME = "Phoenix";

    /**
     * 下载apk的文件路径
     */
    public static final String SP_DOWNLOAD_PATH = "download.path";

}
