package com.dy.sport.brand.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {


    public static int getScreenWidth(Activity mContext) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        (mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);

        return mDisplayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity mContext) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        (mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);

        return mDisplayMetrics.heightPixels;
    }
}
