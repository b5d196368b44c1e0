package com.dy.sport.brand.setting.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存：显示图片磁盘缓存和应用缓存目录的大小，可一键清除
 */
public class SettingCleanCacheActivity extends SportSwipBackActivity {

    @CCInjectRes(R.id.clean_cache_size)
    private TextView mCacheSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_clean_cache_layout);
        showCacheSize();
    }

    @CCInjectEvent(value = {R.id.btn_back_layout, R.id.clean_cache_btn}, clazz = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.clean_cache_btn:
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                }
                delete(getCacheDir(), false);
                showCacheSize();
                CCToastUtil.showShort(this, "缓存已清除");
                break;
            default:
                break;
        }
    }

    private void showCacheSize() {
        File cacheDir = getCacheDir();
        long size = sizeOf(cacheDir);
        if (ImageLoader.getInstance().isInited()) {
            File diskCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
            // 图片缓存目录在应用缓存目录下时已计入
            if (diskCacheDir != null && !diskCacheDir.getAbsolutePath().startsWith(cacheDir.getAbsolutePath())) {
                size += sizeOf(diskCacheDir);
            }
        }
        mCacheSizeView.setText(Formatter.formatFileSize(this, size));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
