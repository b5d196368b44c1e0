/*
 * Shows the combined size of the app's cache folders and empties them on request. cacheDirs()
 * rebuilds the folder list on each call and drops any folder nested under one already listed, so
 * each file is counted and deleted once. Cleaning first clears the image loader's caches, then
 * empties every listed folder while keeping the folders themselves, and finally recomputes and
 * shows the new size.
 */
package com.dy.sport.brand.setting.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清除缓存：显示应用缓存目录、应用文件缓存目录和图片磁盘缓存的大小，可一键清除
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
                // The image loader's caches are cleared through its own API only when it is
                // initialized. Its disk folder is also among the folders emptied below.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                }
                for (File dir : cacheDirs()) {
                    // Passing false removes only the contents of each cache folder, not the folder
                    // itself.
                    delete(dir, false);
                }
                showCacheSize();
                CCToastUtil.showShort(this, "缓存已清除");
                break;
            default:
                break;
        }
    }

    private void showCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // Formatter turns the byte total into a short string with a unit suited to its size.
        mCacheSizeView.setText(Formatter.formatFileSize(this, size));
    }

    /**
     * 应用缓存目录、应用写文件的缓存目录（有外部存储时在外部）和图片磁盘缓存目录，在另一目录之下的不重复计入
     */
    private List<File> cacheDirs() {
        List<File> dirs = new ArrayList<>();
        addDir(dirs, getCacheDir());
        addDir(dirs, new File(SportApplication.getCachePath()));
        if (ImageLoader.getInstance().isInited()) {
            addDir(dirs, ImageLoader.getInstance().getDiskCache().getDirectory());
        }
        return dirs;
    }

    private static void addDir(List<File> dirs, File dir) {
        if (dir == null) {
            return;
        }
        for (File added : dirs) {
            // The trailing slash makes the test match whole path parts: /a/cache/img counts as
            // inside /a/cache, but /a/cache2 does not, and an exact duplicate is also dropped.
            // Only folders under earlier entries are dropped, so the add order decides which of
            // two nested folders is kept.
            if ((dir.getAbsolutePath() + "/").startsWith(added.getAbsolutePath() + "/")) {
                return;
            }
        }
        dirs.add(dir);
    }

    private static long sizeOf(File file) {
        // listFiles returns null for a plain file, a missing path or an unreadable folder; only a
        // plain file then adds its length.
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

    /**
     * Deletion is depth-first: children go before their parent, because File.delete fails on a
     * folder that is not empty. With self set to false, a folder is emptied but kept.
     */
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
