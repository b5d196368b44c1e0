/*
 * Tells whether any of a set of runtime permissions is currently denied to the app.
 */
package com.dy.sport.brand.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 类描述：系统权限管理类
 *
 */
public class PermissionUtils {


    private final Context mContext;

    public PermissionUtils(Context context) {
        // Keeping the application context means the helper does not hold on to the activity it was
        // given.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns true at the first denied permission; with no arguments the loop is skipped and the
     * result is false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
