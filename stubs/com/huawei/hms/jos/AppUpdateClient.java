// Stand-in for the Huawei app update client: with no store to ask, the check answers "already the
// newest version" (status 3) through the callback's onUpdateInfo, on the main thread.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    // The status the app reads as "no newer version".
    private static final int STATUS_NO_UPGRADE = 3;

    private final Activity activity;

    AppUpdateClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * The context is unused and the answer is fixed, while the HMS client asks the store and can
     * report an update.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent info = new Intent();
        info.putExtra("status", STATUS_NO_UPGRADE);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(info));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        // No upgrade is ever offered here, so there is nothing to show.
        Log.i("AppUpdateClient", "no update dialog (stand-in) for " + activity);
    }
}
