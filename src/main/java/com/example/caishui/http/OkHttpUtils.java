/*
 * Sends HTTP requests asynchronously on one shared OkHttp client and parses each reply body with
 * Gson into a class the caller chooses. The result is posted to the caller's Handler as a Message
 * with the caller's what code and the bean as obj. A transport failure or a body-read failure
 * posts what 10 instead, so a caller's own what codes must not use 10.
 */
package com.example.caishui.http;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求：后台线程执行，回复用 Gson 解析成 beanClass，以 msg.what = what、msg.obj = bean 发给 handler；
 * 网络出错时发 what = 10。
 */
public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    /**
     * One client serves every request, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static void doPost(Context context, String url, String json, Class<?> beanClass, Handler handler, int what) {
        // json must already be serialized text; it is sent as a UTF-8 JSON body.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        enqueue(request, beanClass, handler, what);
    }

    public static void doGet(Context context, String url, Class<?> beanClass, Handler handler, int what) {
        enqueue(new Request.Builder().url(url).build(), beanClass, handler, what);
    }

    private static void enqueue(Request request, final Class<?> beanClass, final Handler handler, final int what) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's callback thread; the Handler delivers the message on its own
                // looper thread.
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object bean = null;
                // try-with-resources closes the body after it is read, which releases the
                // connection.
                try (ResponseBody body = response.body()) {
                    bean = new Gson().fromJson(body.string(), beanClass);
                } catch (IOException e) {
                    handler.sendEmptyMessage(10);
                    return;
                } catch (RuntimeException e) {
                    // 无法解析：obj 为 null
                }
                // Reached both on success and when parsing fails, so handlers must check obj for
                // null. HTTP error statuses are not told apart and are parsed like any other body.
                handler.sendMessage(handler.obtainMessage(what, bean));
            }
        });
    }
}
