// Stand-in for the Huawei app services client: there is no service here, init only logs.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

public class JosAppsClient {
    private final Activity activity;

    JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        Log.i("JosAppsClient", "init (stand-in, no app services) for " + activity);
    }
}
