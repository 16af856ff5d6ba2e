/*
 * Lets the banner widget load each slide through Glide.
 */
package com.example.caishui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图（Banner）的图片加载器。
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path is passed to Glide untouched, so whatever the banner was given is loaded into that
        // slide's view, tied to the given context.
        Glide.with(context).load(path).into(imageView);
    }
}
