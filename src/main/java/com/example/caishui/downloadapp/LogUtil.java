/*
 * Wraps android.util.Log at the info, error, debug and verbose levels. The one-argument forms use
 * the fixed tag "LOG", and the two-argument forms take the caller's tag. Every call checks
 * IS_SHOW, so setting it to false silences all of them.
 */
package com.example.caishui.downloadapp;

import android.util.Log;

/**
 * Log输出类
 */
public final class LogUtil {

    /** 是否显示Log */
    private static final Boolean IS_SHOW = true;

    /** Log标记 */
    private static final String TAG = "LOG";

    /**
     * The private constructor keeps this class from being instantiated; it is used only through
     * its static methods.
     */
    private LogUtil(){}

    public static void i(String msg){
        if(IS_SHOW){
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg){
        if(IS_SHOW){
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg){
        if(IS_SHOW){
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg){
        if(IS_SHOW){
            Log.v(TAG, msg);
        }
    }

    public static void i(String tag, String msg){
        if(IS_SHOW){
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if(IS_SHOW){
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg){
        if(IS_SHOW){
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg){
        if(IS_SHOW){
            Log.v(tag, msg);
        }
    }
}
