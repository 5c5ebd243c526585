// Stand-in for the AppGallery Connect crash collector: nothing is collected or sent, the switch
// only logs a line.
package com.huawei.agconnect.crash;

import android.util.Log;

public final class AGConnectCrash {
    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private AGConnectCrash() {
    }

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void enableCrashCollection(boolean enable) {
        Log.i("AGConnectCrash", "enableCrashCollection(" + enable + ") (stand-in, nothing is collected)");
    }
}
