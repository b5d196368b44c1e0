/*
 * Builds Universal Image Loader display options from one shared base. The base turns on memory and
 * disk caching, honours EXIF orientation and uses RGB_565 bitmaps. It can also add a single
 * placeholder drawable for loading, empty uri and failure. Each public method starts from
 * builder(), then switches caching off or adds a RoundedBitmapDisplayer with the given corner
 * radius, and returns a new options object on each call.
 */
package com.dy.sport.brand.util;

import android.graphics.Bitmap;

import com.dy.sport.brand.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载配置
 */
public class ImageLoaderOption {

    /**
     * 带默认图
     */
    public static DisplayImageOptions getOptions() {
        return builder(true).build();
    }

    /**
     * 无默认图
     */
    public static DisplayImageOptions getNoDefaultOptions() {
        return builder(false).build();
    }

    /**
     * 无默认图，圆角
     */
    public static DisplayImageOptions getNoDefaultOptions(int radius) {
        return builder(false).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * 头像，圆角
     */
    public static DisplayImageOptions getRoundHeadOptions(int radius) {
        return builder(true).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * 本地裁剪图片，圆角，不缓存
     */
    public static DisplayImageOptions getRoundOptions(int radius) {
        // Both caches are switched off here, so every display reads the image from its source.
        return builder(true).cacheInMemory(false).cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * 不做内存缓存
     */
    public static DisplayImageOptions getNoCacheMemoryOptions() {
        return builder(true).cacheInMemory(false).build();
    }

    private static DisplayImageOptions.Builder builder(boolean withDefault) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (withDefault) {
            builder.showImageOnLoading(R.drawable.icon_default_image)
                    .showImageForEmptyUri(R.drawable.icon_default_image)
                    .showImageOnFail(R.drawable.icon_default_image);
        }
        return builder;
    }
}
