/*
 * Gives static access to one app-wide SharedPreferences file named by Constant.SP_NAME, opened
 * once when the class loads. put and get choose the typed call from the runtime type of the value
 * or default, while the typed getters read directly. put applies asynchronously, while clearSpf
 * and remove commit synchronously.
 */
package com.example.caishui.downloadapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.caishui.MyApplication;

/**
 * SP保存数据
 */
public class SPUtil {

    /**
     * Class initialization calls MyApplication.getContext(), so it needs that context to be
     * available the first time SPUtil is used.
     */
    private static SharedPreferences spf = MyApplication.getContext().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
    private SPUtil(){}

    /**
     * 永久保存数据，类型可以为String、Long、Integer、Boolean、Float；不支持其他类型
     * @param key 键的名字
     * @param object 键对应的值
     */
    public static void put(String key, Object object){
        SharedPreferences.Editor editor = spf.edit();

        // A value of any other type, or null, matches no branch, so apply runs with no edit and
        // nothing is stored.
        if(object instanceof String){
            editor.putString(key, (String) object);
        }else if(object instanceof Long){
            editor.putLong(key, (Long) object);
        }else if(object instanceof Integer){
            editor.putInt(key, (Integer) object);
        }else if(object instanceof Boolean){
            editor.putBoolean(key, (Boolean) object);
        }else if(object instanceof Float){
            editor.putFloat(key, (Float) object);
        }
        editor.apply();
    }

    /**
     * 读取键对应的值，默认值的类型决定读取的类型；不支持的类型返回null
     */
    public static Object get(String key, Object object){
        // The default's boxed type chooses the read. For example, get("count", 0) boxes 0 as an
        // Integer and returns getInt's result as an Integer, which the caller must cast. If a key
        // was stored with a different type, the typed SharedPreferences getter throws
        // ClassCastException.
        if(object instanceof String){
            return spf.getString(key, (String) object);
        }else if(object instanceof Long){
            return spf.getLong(key, (Long) object);
        }else if(object instanceof Integer){
            return spf.getInt(key, (Integer) object);
        }else if(object instanceof Boolean){
            return spf.getBoolean(key, (Boolean) object);
        }else if(object instanceof Float){
            return spf.getFloat(key, (Float) object);
        }
        return null;
    }

    public static void clearSpf(){
        spf.edit().clear().commit();
    }

    public static void remove(String key){
        spf.edit().remove(key).commit();
    }

    public static String getString(String key, String defaultValue){
        return spf.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue){
        return spf.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue){
        return spf.getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue){
        return spf.getFloat(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue){
        return spf.getBoolean(key, defaultValue);
    }
}
