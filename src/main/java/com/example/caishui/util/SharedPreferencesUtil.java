/*
 * Stores any Serializable object in a private SharedPreferences file as Base64 text of its Java
 * serialization, and reads it back. saveUser is static, while getUser is reached through
 * getInstance(). Both calls must use the same file and key.
 */
package com.example.caishui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化 + Base64 把对象存进 SharedPreferences（如登录信息 LoginSucessBean）。
 */
public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    /** value 为 null 时清除该 key */
    public static void saveUser(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The value and everything it references must be Serializable. Otherwise writeObject
            // throws, and the save becomes an IllegalArgumentException naming the key, with
            // nothing written.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            } catch (IOException e) {
                throw new IllegalArgumentException("无法保存: " + key, e);
            }
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        }
        // apply writes to disk in the background. A later getUser in the same process already sees
        // the new value.
        editor.apply();
    }

    /** 取回保存的对象，没有时返回 null */
    public Object getUser(Context context, String file, String key) {
        String text = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
