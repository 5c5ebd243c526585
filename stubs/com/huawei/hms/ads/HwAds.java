// Stand-in for the Huawei ads SDK entry point: there is no ad service here, init only logs.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public final class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
        Log.i("HwAds", "init (stand-in, test ads only) for " + context.getPackageName());
    }
}
