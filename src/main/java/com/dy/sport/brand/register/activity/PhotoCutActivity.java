package com.dy.sport.brand.register.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪界面：传入 IMG_PATH（图片 uri），裁剪居中的正方形，
 * 返回 IMG_PATH（裁剪后图片的 file:// 地址）和 DYNAMIC_IMG（DynamicImageBean）
 */
public class PhotoCutActivity extends SportBaseActivity {

    /**
     * The same key names the input image extra and the result's cropped-file uri.
     */
    public static final String IMG_PATH = "img_path";
    public static final String DYNAMIC_IMG = "dynamic_img";
    /** 解码后图片的最长边上限 */
    private static final int MAX_SIDE = 1280;

    @CCInjectRes(R.id.photo_cut_image)
    private ImageView mImageView;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_cut_layout);
        // The view is made as tall as the screen is wide, so it shows a square area.
        mImageView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        mBitmap = decode(getIntent().getStringExtra(IMG_PATH));
        // A null bitmap covers an empty extra, an unreadable source and a failed decode; the user
        // gets a toast and the activity closes.
        if (mBitmap == null) {
            CCToastUtil.showShort(this, "图片加载失败");
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
    }

    @CCInjectEvent(value = {R.id.btn_back_layout, R.id.photo_cut_btn_ok}, clazz = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.photo_cut_btn_ok:
                cut();
                break;
            default:
                break;
        }
    }

    private void cut() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // The side is the shorter edge, and the square is centred on it. For a 1280x960 bitmap,
        // side = 960, x = (1280-960)/2 = 160 and y = 0.
        int side = Math.min(width, height);
        int x = (width - side) / 2;
        int y = (height - side) / 2;
        Bitmap square = Bitmap.createBitmap(mBitmap, x, y, side, side);
        long time = System.currentTimeMillis();
        // Both files share one timestamp suffix, and the full bitmap is saved alongside the square
        // crop.
        File picture = save(mBitmap, "picture_" + time + ".jpg");
        File thumbnail = save(square, "cut_" + time + ".jpg");
        // If either write fails, the activity stays open so the user can retry; a file that did
        // save is left in place.
        if (picture == null || thumbnail == null) {
            CCToastUtil.showShort(this, "图片保存失败");
            return;
        }
        DynamicImageBean bean = new DynamicImageBean();
        bean.setPicture(picture.getAbsolutePath());
        bean.setThumbnail("file://" + thumbnail.getAbsolutePath());
        // The offset and side are in decoded-bitmap pixels. After sampling, these can be a
        // fraction of the source image's pixels.
        bean.setX(x);
        bean.setY(y);
        bean.setWidth(side);
        Intent data = new Intent();
        data.putExtra(IMG_PATH, "file://" + thumbnail.getAbsolutePath());
        data.putExtra(DYNAMIC_IMG, bean);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 按 uri（file://、content:// 或文件路径）解码图片，过大时按 2 的幂缩小
     */
    private Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight; it returns no
            // bitmap.
            options.inJustDecodeBounds = true;
            decode(path, options);
            int sample = 1;
            // The sample size doubles while the longest side, halved again, still reaches
            // MAX_SIDE. For 4000 pixels: 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 < 1280
            // stops, so the decoded side is 2000. Afterwards the longest side is always below 2 ×
            // MAX_SIDE. If the size could not be read, the outputs are -1 and the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            // The second pass reuses the same options, so the chosen inSampleSize applies to the
            // real pixel decode.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return decode(path, options);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        Uri uri = Uri.parse(path);
        InputStream in;
        if (uri.getScheme() == null) {
            in = new FileInputStream(path);
        } else if ("file".equals(uri.getScheme())) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = getContentResolver().openInputStream(uri);
        }
        // openInputStream can return null, and that case is reported as no bitmap.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private File save(Bitmap bitmap, String name) {
        String cachePath = SportApplication.getCachePath();
        // The application's cache path is used when it is non-empty; otherwise the app's internal
        // cache directory is used. Either way, files go into a "crop" subfolder.
        File dir = new File(TextUtils.isEmpty(cachePath) ? getCacheDir().getAbsolutePath() : cachePath, "crop");
        // The result of mkdirs is ignored; if the folder is missing, opening the stream fails and
        // save returns null.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
