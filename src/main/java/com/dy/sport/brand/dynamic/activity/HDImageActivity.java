/*
 * Shows one dynamic's picture full screen in a zoomable view and offers a save button once it has
 * loaded. onCreate reads the DynamicBean passed under the "bean" extra and starts the load through
 * xUtils' image binder. The shared callback drives the round progress bar while the image arrives.
 * On success it picks an initial zoom from the picture's and the screen's aspect ratios, then
 * reveals the save button. Tapping the image or the progress bar closes the screen, and saveImage
 * writes whatever bitmap the image view currently holds.
 */
package com.dy.sport.brand.dynamic.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragmentActivity;

import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.view.RoundProgressBar;
import com.dy.sport.brand.view.dynamic.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.util.MD5;
import org.xutils.x;

public class HDImageActivity extends CCBaseFragmentActivity {

    @CCInjectRes(R.id.imageView)
    private TouchImageView mImageView;

    @CCInjectRes(R.id.hd_dynamic_btn_save)
    private Button mBtnSave;

    @CCInjectRes(R.id.progress)
    private RoundProgressBar mProgressBar;

    private DynamicBean mBean;
    /**
     * Initial zoom chosen in onSuccess; it stays 1.0 until a picture has loaded.
     */
    private float mScale = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdimage);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadImage();
    }

    private void loadImage() {
        // Zoom limits are set before binding so that onSuccess can lower the minimum when its
        // fitted scale falls below 0.5.
        mImageView.setMaxZoom(1.5f);
        mImageView.setMinZoom(0.5f);
        mBean = (DynamicBean) getIntent().getExtras().get("bean");
        // Both branches bind the same way; a path containing "file" only hides the progress bar up
        // front, and onStarted shows it again if the loader reports a start.
        if (mBean.getPicture().contains("file")) {
            mProgressBar.setVisibility(View.GONE);
            x.image().bind(mImageView, mBean.getPicture(), callback);
        } else {
            x.image().bind(mImageView, mBean.getPicture(), callback);
        }
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.progress, R.id.hd_dynamic_btn_save})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.hd_dynamic_btn_save:
                saveImage();
                break;
            case R.id.progress:
                finish();
                break;
        }
    }

    /**
     * Initialized as a field, so it already exists when onCreate calls loadImage.
     */
    private org.xutils.common.Callback.CommonCallback callback = new org.xutils.common.Callback.ProgressCallback<Drawable>() {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Percent done: current 300 of total 1200 gives 100*300/1200 = 25. Multiplying before
            // dividing keeps the long arithmetic from truncating to 0.
            mProgressBar.setProgress((int) (100 * current / total));
        }

        @Override
        public void onSuccess(Drawable result) {
            // The drawable's right and bottom bound edges are used as its width and height.
            float width = result.getBounds().right;
            float height = result.getBounds().bottom;
            // Pictures more than 1.5 times taller than wide, e.g. 800x1600 with ratio 2.0, open at
            // zoom 1.0.
            if ((height / width) > 1.5f) {
                mScale = 1.0f;
            } else if (width == height) {
                // A square picture gets the screen's width/height ratio, e.g. 1080/1920 = 0.5625.
                mScale = getScale();
            } else {
                // Scale is the picture's height/width times the screen's width/height. A 1000x1200
                // picture on a 1080x1920 screen gives 1.2 * 0.5625 = 0.675. A 1600x900 one gives
                // 0.5625 * 0.5625 ≈ 0.316, below the 0.5 minimum, so the minimum is lowered to
                // match the chosen zoom.
                mScale = (height / width) * ((float) getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().heightPixels);
                if (mScale < mImageView.getMinZoom()) {
                    mImageView.setMinZoom(mScale);
                }
            }
            // Saving is only offered after a successful load, because saveImage reads the loaded
            // drawable back as a BitmapDrawable.
            mBtnSave.setVisibility(View.VISIBLE);
            mImageView.setZoom(mScale);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On failure a placeholder image is shown and the save button stays hidden.
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_image));
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel alike, so the bar is hidden in every outcome.
            mProgressBar.setVisibility(View.GONE);
        }
    };

    private float getScale() {
        float width = getResources().getDisplayMetrics().widthPixels;
        float height = getResources().getDisplayMetrics().heightPixels;
        return (width / height);
    }

    private void saveImage() {
        Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        FileOutputStream fos = null;
        File baseFile = null;
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) { // 优先保存到SD卡中
            baseFile = Environment.getExternalStorageDirectory();
        } else { // 否则使用应用专属的外部存储目录,没有外部存储时用应用内部目录
            baseFile = getExternalFilesDir(null);
            if (baseFile == null) {
                baseFile = getFilesDir();
            }
        }
        baseFile.mkdirs();
        File file = new File(baseFile.getAbsolutePath() + "/DySport");
        file.mkdirs();
        // Name is the MD5 of the picture path plus the path's extension, e.g. ".../a.jpg" becomes
        // the hash followed by ".jpg". Saving the same picture again reuses the name and
        // overwrites the file.
        String fileName = MD5.md5(mBean.getPicture()) + mBean.getPicture().substring(mBean.getPicture().lastIndexOf("."));
        fileName = file.getAbsolutePath() + File.separator + fileName;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            // The bitmap is always written as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                    // The toast appears only when the stream was opened and flushing and closing
                    // did not throw.
                    CCToastUtil.showShort(this, "已保存:" + fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
