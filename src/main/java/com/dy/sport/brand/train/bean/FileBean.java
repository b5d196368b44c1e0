/*
 * Describes one downloadable video by URL, expected CRC32 and length, and tracks whether a
 * matching copy is in the app cache. Setting the URL or checksum starts a background check that
 * derives localPath, compares the cached file's checksum and sets local. checkLocal repeats the
 * check synchronously, and download relies on it before fetching the file to localPath with
 * xUtils. localPath and local are written from the worker thread as well as the caller's.
 */
package com.dy.sport.brand.train.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.sinterface.FileDownloadListener;
import com.dy.sport.brand.util.ChecksumCRC32;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileBean implements Serializable {
  /**
   * Stays empty until a check with both URL and checksum set derives the cache path.
   */
  private String localPath = "";
  private String fileUrl;
  /**
   * Compared as text with String.valueOf of the computed checksum, so it must be written in that
   * same form.
   */
  private String crc32;
  private long length;
  private boolean local;

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public String getFileUrl() {
    return fileUrl;
  }

  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
    // Each of the two setters starts its own check; only a check that finds both fields set does
    // any work.
    checkIsLocal();
  }

  public String getCrc32() {
    return crc32;
  }

  public void setCrc32(String crc32) {
    this.crc32 = crc32;
    checkIsLocal();
  }

  public long getLength() {
    return length;
  }

  public void setLength(long length) {
    this.length = length;
  }

  public boolean isLocal() {
    return local;
  }

  /**
   * Runs the check on a new single-thread executor on each call and returns at once. If the cached
   * file is missing, local keeps its earlier value.
   */
  public void checkIsLocal() {

    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executorService.submit(new Runnable() {
      @Override
      public void run() {
        if (fileUrl == null || crc32 == null) {
          return;
        }
        // The name is taken from the last "/" of the URL onward, so ".../clips/a.mp4" maps to the
        // cache path, a separator, "video", then "/a.mp4".
        localPath = SportApplication.getCachePath() + File.separator + "video" + fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
        String dir = SportApplication.getCachePath();
        dir += File.separator + "video";
        File dirfile = new File(dir);
        if (!dirfile.exists()) {
          dirfile.mkdirs();
        }
        File localFile = new File(localPath);

        if (localFile.exists()) {
          String fileCrc32 = String.valueOf(ChecksumCRC32.doChecksum(localFile));
          if (TextUtils.equals(fileCrc32, crc32)) {
            local = true;
          } else {
            // A cached file whose checksum differs is deleted, so a later download writes a fresh
            // copy.
            localFile.delete();
            local = false;
          }
        }
      }
    });


  }

  /**
   * Returns true only when the cached file exists and its checksum matches. Unlike checkIsLocal,
   * it neither deletes a mismatch nor sets local, though it does set localPath.
   */
  public boolean checkLocal() {
    boolean isLocal = false;
    if (fileUrl == null || crc32 == null) {
      return isLocal;
    }
    localPath = SportApplication.getCachePath() + File.separator + "video" + fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
    String dir = SportApplication.getCachePath();
    dir += File.separator + "video";
    File dirfile = new File(dir);
    if (!dirfile.exists()) {
      dirfile.mkdirs();
    }
    File localFile = new File(localPath);

    if (localFile.exists()) {
      String fileCrc32 = String.valueOf(ChecksumCRC32.doChecksum(localFile));
      if (TextUtils.equals(fileCrc32, crc32)) {
        isLocal = true;
      }
    }
    return isLocal;
  }

  public void setLocal(boolean local) {
    this.local = local;
  }

  /**
   * listener must not be null. If the file is already cached, done() is called at once and nothing
   * is fetched. The background check may not have finished yet, so the cache is checked here too.
   */
  public void download(Context context, final FileDownloadListener listener) {

    if (local || checkLocal()) {
      listener.done();
    } else {
      RequestParams params = new RequestParams(fileUrl);
      // checkLocal has set localPath from fileUrl.
      params.setSaveFilePath(localPath);
      x.http().get(params, new Callback.ProgressCallback<File>() {
        @Override
        public void onSuccess(File result) {
          // local is set only after a successful fetch, so a failed or cancelled download leaves
          // it unchanged for the next attempt.
          listener.done();
          local = true;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
          listener.onError(ex);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
          listener.onCancel();
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
          listener.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
          // Percentage as an int, for example 512 of 2048 bytes gives 25. Without a known length
          // there is no percentage to report.
          if (total > 0) {
            int progress = (int) ((current * 100) / total);
            listener.onProgress(progress);
          }
        }
      });
    }

  }
}
