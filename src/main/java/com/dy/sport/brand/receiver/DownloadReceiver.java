/*
 * Opens the package installer when the download it was built for completes. The constructor takes
 * the id that DownloadManager.enqueue returned, such as the result of
 * DownloadUtils.downloadWithProgress.
 */
package com.dy.sport.brand.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 安装包下载完成后打开安装界面
 */
public class DownloadReceiver extends BroadcastReceiver {

    private long downloadId;

    public DownloadReceiver(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts for other downloads are ignored, and so are broadcasts that carry no id,
        // which read as -1.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        // The uri is null when that download did not succeed, and in that case nothing is
        // launched.
        if (uri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a receiver's context is not an activity, and the read grant
        // lets the installer open the uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
