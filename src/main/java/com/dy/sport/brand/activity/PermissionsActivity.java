/*
 * Requests runtime permissions through ActivityCompat and reports the outcome through setResult
 * before finishing, so the caller reads it as resultCode in onActivityResult.
 */
package com.dy.sport.brand.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.view.v4.CCBaseFragmentActivity;

import com.dy.sport.brand.util.PermissionUtils;

/**
 * 权限申请界面：申请 extra 中的权限，全部授予时返回 0，有被拒绝的返回 1
 */
public class PermissionsActivity extends CCBaseFragmentActivity {

    private static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission";
    /**
     * Result codes seen by the caller: 0 when all permissions are held, 1 when any is refused.
     */
    private static final int PERMISSIONS_GRANTED = 0;
    private static final int PERMISSIONS_DENIED = 1;
    private static final int PERMISSION_REQUEST_CODE = 0;

    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing extra, or nothing still lacking, returns success at once without showing the
        // system dialog.
        if (mPermissions == null || !new PermissionUtils(this).lacksPermissions(mPermissions)) {
            allPermissionsGranted();
        } else if (savedInstanceState == null) {
            // Requested only on a first create. After recreation, such as rotation, the system
            // dialog is already pending, and asking again would stack a second request.
            ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as denied. Example:
        // {PERMISSION_GRANTED, PERMISSION_DENIED}, that is {0, -1}, ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            allPermissionsGranted();
        } else {
            // Any single refusal fails the whole request; there is no partial result.
            CCToastUtil.showShort(this, "缺少必要权限，请在设置中开启");
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
