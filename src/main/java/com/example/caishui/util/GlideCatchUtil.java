/*
 * Reports and clears Glide's image cache through one shared instance. getCacheSize walks the Glide
 * photo cache directory and sums its file sizes, then shows the total with two decimals in the
 * largest unit that stays at or above 1. clearImageAllCache empties the memory cache on the
 * calling thread and the disk cache on a new thread.
 */
package com.example.caishui.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.example.caishui.MyApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 磁盘缓存的大小与清除。
 */
public class GlideCatchUtil {
    private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return INSTANCE;
    }

    /** 缓存大小，没有缓存时为 "0.0Byte" */
    public String getCacheSize() {
        return formatSize(sizeOf(Glide.getPhotoCacheDir(MyApplication.getContext())));
    }

    /** 清除内存缓存（主线程）和磁盘缓存（后台线程） */
    public void clearImageAllCache() {
        final Context context = MyApplication.getContext();
        Glide.get(context).clearMemory();
        // Glide allows clearDiskCache only off the main thread and clearMemory only on it, which
        // is why the two steps are split. The disk cache may still be deleting when this method
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Works recursively. A null or missing file counts 0, a file counts its length, and a
     * directory counts the sum of its children. A directory whose listFiles gives null adds
     * nothing.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Example: 1536 bytes is 1.5 KB and shows as "1.50KB". 512 bytes stays under 1 KB, so the raw
     * double is printed as "512.0Byte".
     */
    private static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        return round(gigaByte) + "GB";
    }

    private static String round(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
