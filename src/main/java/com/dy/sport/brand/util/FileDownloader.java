/*
 * Downloads a file into the app cache's video folder and reports progress through a
 * FileDownloadListener. The network is skipped when a cached copy already matches the expected
 * CRC32. download compares the existing file's checksum, as a decimal string, with crc32 and calls
 * done at once on a match. Otherwise it deletes the file and starts a GET that saves to the same
 * path and forwards start, progress, success, error and cancel events to the listener.
 */
package com.dy.sport.brand.util;

import android.content.Context;
import android.text.TextUtils;

import com.dy.sport.brand.sinterface.FileDownloadListener;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：文件下载，带进度回调
 *
 */
public class FileDownloader {

    private FileDownloadListener mListener;
    private Context mContext;

    public FileDownloader(Context context, FileDownloadListener listener){
        this.mListener=listener;
        this.mContext=context;
    }



    public void download(String url,String crc32) {

        // The substring keeps the leading slash, so a url ending in "/clip.mp4" maps to the cache
        // directory plus "/video/clip.mp4".
        String fileName = mContext.getCacheDir().getAbsolutePath() + "/video/" + url.substring(url.lastIndexOf("/"), url.length());
        File file = new File(fileName);
        if (file.exists()) {
            String old = String.valueOf(ChecksumCRC32.doChecksum(file));
            // crc32 must be the decimal text of the CRC value, the same form String.valueOf
            // produces from the long.
            if (TextUtils.equals(old, crc32)) {
                mListener.done();

                return;
            } else {
                file.delete();
            }
        }

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(fileName);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                mListener.done();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mListener.onCancel();
            }

            @Override
            public void onFinished() {

            }


            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

                mListener.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Converts to a percentage. Multiplying before dividing keeps integer precision,
                // so 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) (current * 100 / total);

                mListener.onProgress(progress);
            }
        });
    }


}
