/*
 * Reads and writes boolean flags in one private SharedPreferences file, opened by name on each
 * call, so any Context works and no setup or shared instance is needed.
 */
package com.dy.sport.brand.util;

import android.content.Context;

/**
 * 本地偏好设置（引导页是否已显示等）
 */
public class SportSharePreference {

    private static final String PREF_NAME = "sport_preference";

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply() saves to disk in the background; a read right after already sees the new value
        // from memory.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
