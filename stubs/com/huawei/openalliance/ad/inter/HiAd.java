// Stand-in for the Huawei ads settings object: there is no ad service here, the switches only log.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public final class HiAd {
    private static HiAd instance;

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void enableUserInfo(boolean enable) {
        Log.i("HiAd", "enableUserInfo(" + enable + ") (stand-in)");
    }

    public void initLog(boolean enable, int level) {
        Log.i("HiAd", "initLog(" + enable + ", " + level + ") (stand-in)");
    }
}
