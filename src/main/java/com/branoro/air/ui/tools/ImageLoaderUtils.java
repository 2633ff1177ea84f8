package com.branoro.air.ui.tools;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoaderUtils {
    /** Loads url into imageView with Glide; placeholder 0 means none, it also stands for errors. */
    public static void disPlay(String url, ImageView imageView, int placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }
}
