// Stand-in for the Huawei reward ad: it loads like a test ad with no network, and show() reports
// opened, rewarded and closed, so the reward the app grants after the ad goes through. All events
// come on the main thread.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    // Reported to onRewardAdFailedToShow when show() comes before a load finished.
    private static final int ERROR_NOT_LOADED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        Log.i("RewardAd", "load test ad " + adId + " in " + context);
        // The load always succeeds here and onRewardAdFailedToLoad is never called, while the
        // SDK's load can fail.
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onRewardedLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            handler.post(() -> listener.onRewardAdFailedToShow(ERROR_NOT_LOADED));
            return;
        }
        // An ad is shown once; a new one has to be loaded after this.
        loaded = false;
        Log.i("RewardAd", "show test ad " + adId + " in " + activity);
        handler.post(() -> {
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward());
            listener.onRewardAdClosed();
        });
    }
}
