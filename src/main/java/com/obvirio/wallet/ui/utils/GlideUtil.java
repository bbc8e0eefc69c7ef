/*
 * Loads a url into an ImageView through Glide, with the request tied to the context's lifecycle.
 */
package com.obvirio.wallet.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class GlideUtil {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
