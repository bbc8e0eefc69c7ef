/*
 * Stateless singleton around Glide for loading network, local-file and asset GIF images into an
 * ImageView. Every method returns without loading when the context or view is null, and ties the
 * request to the given context through Glide.with. showUrlCalculateSize also resizes the view to
 * the image's aspect ratio before showing it.
 */
package com.dalrevex.gsapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageViewUtils {

    private static volatile ImageViewUtils instance;

    private ImageViewUtils() {
    }

    public static ImageViewUtils getInstance() {
        if (instance == null) {
            synchronized (ImageViewUtils.class) {
                if (instance == null) {
                    instance = new ImageViewUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 加载网络图片
     */
    public void showUrlImg(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载网络图片，带占位图和失败图
     */
    public void showUrlImg(Context context, String url, ImageView imageView, int placeholderRes) {
        if (context == null || imageView == null) {
            return;
        }
        // The same resource serves as the placeholder while loading and as the image on failure.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * 加载本地文件图片
     */
    public void showFileUrlToImg(Context context, String path, ImageView imageView) {
        // A null path is refused as well, since new File throws on it.
        if (context == null || imageView == null || path == null) {
            return;
        }
        Glide.with(context).load(new File(path)).into(imageView);
    }

    /**
     * 加载 assets 里的 gif
     */
    public void showGifFromAsset(Context context, String assetName, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).asGif().load(Uri.parse("file:///android_asset/" + assetName)).into(imageView);
    }

    /**
     * 按 maxWidth 和图片宽高比设置 ImageView 的高度后显示
     */
    public void showUrlCalculateSize(Context context, String url, ImageView imageView, int placeholderRes, int maxWidth) {
        if (context == null || imageView == null) {
            return;
        }
        // The placeholder is set by hand right away, because the custom target below puts nothing
        // into the view while the load starts.
        imageView.setImageResource(placeholderRes);
        // A CustomTarget built without a size requests the image at its original dimensions, so
        // the intrinsic size read below is that of the source image.
        Glide.with(context).load(url).error(placeholderRes).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int w = resource.getIntrinsicWidth();
                int h = resource.getIntrinsicHeight();
                if (maxWidth > 0 && w > 0 && h > 0) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Without layout params the view keeps its size and only the drawable is set.
                    if (params != null) {
                        params.width = maxWidth;
                        // Height keeps the aspect ratio with integer division, e.g. maxWidth 1080
                        // and an 800x600 image give 1080*600/800 = 810.
                        params.height = maxWidth * h / w;
                        imageView.setLayoutParams(params);
                    }
                }
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }
        });
    }
}
