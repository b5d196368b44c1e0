/*
 * Queues a download with the system DownloadManager. The file is saved under the app's external
 * files Downloads folder and named after the url's last path segment. The returned id is what
 * DownloadReceiver compares with each completion broadcast.
 */
package com.dy.sport.brand.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 系统下载管理器下载安装包
 */
public class DownloadUtils {

    public static final String DONWLOAD_SPORT_FINISH = "com.dy.sport.brand.DOWNLOAD_FINISH";

    /**
     * 开始下载，通知栏显示进度，返回下载id
     */
    public static long downloadWithProgress(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows progress during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                Uri.parse(url).getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
