/*
 * Downloads one file over HTTP into the app's files directory, then opens it with the package
 * installer. A client binds with the URL in the "download_url" extra. onBind only stores that URL;
 * the transfer starts when the client passes a listener to the service it reaches through the
 * binder. OkHttp runs the copy on its own thread, but every progress, failure and completion
 * signal is posted to the main looper, so the listener always runs on the main thread.
 */
package com.example.caishui.downloadapp;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本 apk，下载完成后打开安装
 */
public class DownloadService extends Service {

    /**
     * Main-looper handler that makes every listener call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener mListener;
    /**
     * Holds the URL from onBind until a listener arrives. It is cleared once the download starts,
     * so setting another listener only swaps the callback and starts nothing new.
     */
    private String mUrl;

    /**
     * Gives a bound client this service instance, so the client can register its listener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface OnProgressListener {
        /** @param fraction 下载进度 0..1，下载完成为 2.0F，下载失败为 -1F */
        void onProgress(float fraction);
    }

    /** 设置进度监听后才开始下载，进度和完成信号不会在监听之前发出 */
    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
        if (mUrl != null) {
            download(mUrl);
            mUrl = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        mUrl = intent.getStringExtra("download_url");
        return new DownloadBinder();
    }

    private void download(String url) {
        // Saves under the external app files directory, or under the internal files directory when
        // external storage is not available.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name is the URL's last path segment, or a fixed apk name when the URL has none.
        // An existing file with that name is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(dir, name == null || name.isEmpty() ? "caishui.apk" : name);
        LogUtil.i("下载地址：" + url + " 保存到：" + file.getAbsolutePath());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("下载失败：" + e.getMessage());
                postProgress(-1F);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-2xx reply the body is never read, so the response is closed here before
                // reporting -1.
                if (!response.isSuccessful()) {
                    LogUtil.e("下载失败：" + response.code());
                    response.close();
                    postProgress(-1F);
                    return;
                }
                // contentLength is -1 when the server sends no length. In that case no fractions
                // are posted, but completion still is.
                long total = response.body().contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buf = new byte[8192];
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        // Posts only when the whole percent changes. For example, with total
                        // 100000 and done 8192 the percent is 8, so 0.08192 is posted once and
                        // later chunks that stay within 8% post nothing.
                        if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                            lastPercent = (int) (done * 100 / total);
                            postProgress((float) done / total);
                        }
                    }
                } catch (IOException e) {
                    // A read or write error ends the download with -1. The partly written file is
                    // left and no path is saved.
                    LogUtil.e("下载失败：" + e.getMessage());
                    postProgress(-1F);
                    return;
                }
                // The saved path is recorded only after the whole body has been written.
                SPUtil.put(Constant.SP_DOWNLOAD_PATH, file.getAbsolutePath());
                // On the main thread, the listener gets 2.0F before the installer is started.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onProgress(2.0F);
                        }
                        installApk(file);
                    }
                });
            }
        });
    }

    /**
     * Delivers one value to whatever listener is set when the posted runnable runs, and drops it
     * if none is set.
     */
    private void postProgress(final float fraction) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onProgress(fraction);
                }
            }
        });
    }

    /**
     * Hands the file to any activity that views package archives. NEW_TASK is required because a
     * service has no activity task of its own.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
