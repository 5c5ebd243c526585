/*
 * Checks, and if needed requests, both the external storage read and write permissions against the
 * application context. Both must be granted for either method to report true.
 */
package app.paint.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

public class PermissionUtil {
    public static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(BaseApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(BaseApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when both permissions are already granted. Otherwise it starts the system
     * request with request code 1 and returns false at once. The outcome arrives later through the
     * activity's permission result callback, matched by that code.
     */
    public static boolean checkOrRequestStoragePermissions(Activity activity) {
        int writePermission = ContextCompat.checkSelfPermission(BaseApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(BaseApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE);//权限是否已经 授权 GRANTED---授权  DINIED---拒绝

        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            return false;
        }
        return true;
    }
}
