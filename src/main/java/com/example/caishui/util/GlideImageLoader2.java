/*
 * Lets ImagePicker draw its thumbnails with Glide, loading each path as a local file.
 * clearMemoryCache empties Glide's memory cache through the application context.
 */
package com.example.caishui.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.caishui.MyApplication;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器（ImagePicker）的图片加载器。
 */
public class GlideImageLoader2 implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(MyApplication.getContext()).clearMemory();
    }
}
