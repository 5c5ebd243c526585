// Stand-in for the Huawei analytics log switch: nothing is collected here, it only logs a line.
package com.huawei.hms.analytics;

import android.util.Log;

public final class HiAnalyticsTools {
    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        Log.i("HiAnalytics", "enableLog (stand-in, nothing is collected)");
    }
}
