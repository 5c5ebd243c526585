// Stand-in for the Huawei analytics entry point: nothing is collected or sent, getInstance only
// logs a line and returns the one instance.
package com.huawei.hms.analytics;

import android.content.Context;
import android.util.Log;

public final class HiAnalytics {
    private static HiAnalytics instance;

    private HiAnalytics() {
    }

    public static synchronized HiAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalytics();
            Log.i("HiAnalytics", "getInstance (stand-in, nothing is collected) for " + context.getPackageName());
        }
        return instance;
    }
}
