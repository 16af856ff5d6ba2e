/*
 * Turns an image file into Base64 JPEG text. It reads the file twice: first for the size only, to
 * pick a power-of-two sample size that brings the long side to 1280 or less, then for the scaled
 * bitmap. That bitmap is compressed at quality 80 and encoded without line breaks.
 */
package com.example.caishui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    private static final int MAX_SIDE = 1280;

    /** 读取图片文件（长边缩到约 1280 像素以内），压缩成 JPEG，返回 Base64 字符串（不带前缀）；读不出时返回 "" */
    public static String bitmapToString(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Example: a 4000×3000 image tries sample 1 (4000), then 2 (2000), and stops at 4 (1000).
        // If the size read failed, both sizes are -1 and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The JPEG bytes are already in out, so the bitmap's pixel memory can be released before
        // encoding.
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
