/*
 * Reads the size in pixels of the activity's default display, filling a new DisplayMetrics on each
 * call; width and height follow the current orientation, so they swap when the screen rotates.
 */
package com.dy.sport.brand.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {


    public static int getScreenWidth(Activity activity) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);

        return mDisplayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);

        return mDisplayMetrics.heightPixels;
    }
}
