/*
 * Checks write-storage permission for an activity; if it is missing, it starts the system request
 * for both storage permissions and returns false at once, and the outcome arrives later in
 * onRequestPermissionsResult under the given requestCode.
 */
package com.valronor.academic.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限工具类
 */
public class PermissionUtils {

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 检查读写存储权限，没有则申请（结果回到onRequestPermissionsResult的requestCode）
     */
    public static boolean isGrantExternalRW(Activity activity, int requestCode) {
        // Only the write permission decides the result, although the request asks for both entries
        // of PERMISSIONS_STORAGE.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestCode);
            // false means a request is now pending, not that the user refused.
            return false;
        }
        return true;
    }
}
