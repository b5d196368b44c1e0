/*
 * Callbacks that report a file download's start, progress, completion, cancellation and errors.
 */
package com.dy.sport.brand.sinterface;

public interface FileDownloadListener {

    /**
     *下载过程中发生异常抛出的异常信息
     * @param error 异常
     */
    void onError(Throwable error);

    void done();

    void onProgress(int progress);

    void onStart();

    void onCancel();
}
