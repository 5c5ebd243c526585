/*
 * Manages interstitial and rewarded ads through the HMS Ads kit, and sends the subclass's
 * getPageName() as From on every ad event. The show and reload methods first check AdConfig: while
 * ads are disabled, showInterstitial runs its exit action at once and showRewardAd grants the
 * reward without a video. The interstitial in interstitialAd is kept while it is loaded or
 * loading, and with the default listener, closing one starts loading the next. Rewarded ads are
 * loaded on demand by showRewardAd, which waits 5 seconds with a tip dialog on the shared handler
 * before a second and final attempt.
 */
package fly.coloraxy.art.paint.pixel.framework.base;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.reward.RewardAd;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.analytics.Analytics2;

import app.ads.huawei.AdManager;
import app.event.EventBus;
import app.catalog.AdStats;
import app.ui.fragment.RewardLoadCallback;
import app.ui.fragment.RewardStatusCallback;
import app.ads.AdConfig;

import java.util.HashMap;

public abstract class FCBaseAdsActivity extends FCBaseActivity {
    public long adTimeoutMs = 4200L;
    public RewardAd rewardAd;
    public InterstitialAd interstitialAd;
    public boolean rewardLoading;
    public boolean rewardPending;
    public boolean adActive = false;
    /**
     * An interstitial loaded while no tip dialog was up; the paint screens show it at their next
     * save, share or tip tap.
     */
    public boolean adsPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Value sent as the From parameter on every ad analytics event.
     */
    public abstract String getPageName();

    public void requestInterstitial(AdListener adListener) {
        loadInterstitialAd(this, adListener);
    }

    public void showInterstitial(Runnable onExitAction) {
        // With ads disabled, onExitAction runs synchronously on the caller's thread; otherwise all
        // the work happens on the UI thread.
        if (AdConfig.getInstance().isAdsDisabled()) {
            if (onExitAction != null) {
                onExitAction.run();
            }
            return;
        }
        runOnUiThread(() -> {
            String[] params = {"From", getPageName()};
            Analytics2.logEvent("Ads_HuaWei_Interstitial_Chance", params);
            Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Chance", params);
            // On this path onExitAction is not run.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The subclass type decides which AdManager timestamp is recorded: MainActivity
                // also sets nativeLoading, FreeSvgPaintActivity and NumberPaintActivity record
                // only the check time, and any other screen records neither.
                if (this instanceof MainActivity) {
                    AdManager.getInstance().lastInterstitialTime = System.currentTimeMillis();
                    AdManager.getInstance().nativeLoading = true;
                } else if (this instanceof FreeSvgPaintActivity || this instanceof NumberPaintActivity) {
                    AdManager.getInstance().lastInterstitialCheckTime = System.currentTimeMillis();
                }
                String[] parameters = {"From", getPageName()};
                Analytics2.logEvent("Ads_HuaWei_Interstitial_Showed", parameters);
                Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Showed", parameters);
            } else {
                // With no ready ad, the exit action runs immediately and a new load starts for the
                // next chance.
                if (onExitAction != null) {
                    onExitAction.run();
                }
                reloadInterstitial();
            }
        });
    }

    public void reloadInterstitial() {
        if (AdConfig.getInstance().isAdsDisabled()) return;
        // A null listener installs the default listener, whose onAdClosed reloads again.
        runOnUiThread(() -> loadInterstitialAd(this, null));
    }

    public void showInterstitialIfReady() {
        // Same as showInterstitial, but with no fallback action and no reload when no ad is ready.
        if (AdConfig.getInstance().isAdsDisabled()) return;
        runOnUiThread(() -> {
            String[] params = {"From", getPageName()};
            Analytics2.logEvent("Ads_HuaWei_Interstitial_Chance", params);
            Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Chance", params);
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                if (this instanceof MainActivity) {
                    AdManager.getInstance().lastInterstitialTime = System.currentTimeMillis();
                    AdManager.getInstance().nativeLoading = true;
                } else if (this instanceof FreeSvgPaintActivity || this instanceof NumberPaintActivity) {
                    AdManager.getInstance().lastInterstitialCheckTime = System.currentTimeMillis();
                }
                String[] parameters = {"From", getPageName()};
                Analytics2.logEvent("Ads_HuaWei_Interstitial_Showed", parameters);
                Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Showed", parameters);
            }
        });
    }

    public final void loadInterstitialAd(Activity activity, AdListener overrideListener) {
        // An ad that is loaded or still loading is kept, so repeated calls start at most one load
        // at a time; in any other case the field is replaced by a new ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) return;
        if (interstitialAd != null && interstitialAd.isLoading()) return;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdId("YOUR_INTERSTITIAL_AD_ID");

        // A given listener replaces the default one entirely, so the default logging and
        // reload-on-close do not happen for that ad.
        if (overrideListener != null) {
            interstitialAd.setAdListener(overrideListener);
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    String[] parameters = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Interstitial_Clicked", parameters);
                    Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Clicked", parameters);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Records the close time, then immediately loads the next interstitial with
                    // this same default listener.
                    AdStats.closedTime = System.currentTimeMillis();
                    reloadInterstitial();
                    String[] parameters = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Interstitial_Closed_Reload", parameters);
                    Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Closed_Reload", parameters);
                }

                @Override
                public void onAdFailed(int errorCode) {
                    super.onAdFailed(errorCode);
                    // Failures are only logged and no retry is scheduled here, so the next load
                    // waits for reloadInterstitial or another caller.
                    Analytics2.logEventParams("Ads_HuaWei_Interstitial_Load_Failed", new HashMap<String, String>() {{
                        put("ErrorCode", String.valueOf(errorCode));
                        put("From", getPageName());
                    }});
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    String[] parameters = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Interstitial_Impression", parameters);
                    Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Impression", parameters);
                }

                @Override
                public void onAdLeave() {
                    super.onAdLeave();
                    String[] parameters = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Interstitial_Leave", parameters);
                    Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Leave", parameters);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    String[] parameters = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Interstitial_Loaded", parameters);
                    Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Loaded", parameters);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AdStats.openedTime = System.currentTimeMillis();
                    String[] parameters = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Interstitial_Opened", parameters);
                    Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Opened", parameters);
                }
            });
        }
        AdParam adParam = new AdParam.Builder().build();

        // The Load event is logged as soon as the request starts, whatever its outcome.
        interstitialAd.loadAd(adParam);
        String[] parameters = {"From", getPageName()};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Load", parameters);
        Analytics2.logEventRemote("Ads_HuaWei_Interstitial_Load", parameters);
    }

    /**
     * onRewardAction must be non-null when ads are disabled, since it is run without a check;
     * onNotRewardAction may be null.
     */
    public void showRewardAd(Runnable onRewardAction, Runnable onNotRewardAction, boolean isRetry) {
        if (AdConfig.getInstance().isAdsDisabled()) {
            onRewardAction.run();
            return;
        }
        String[] parameters = {"From", getPageName()};
        Analytics2.logEvent("Ads_HuaWei_Reward_Chance", parameters);
        Analytics2.logEventRemote("Ads_HuaWei_Reward_Chance", parameters);

        runOnUiThread(() -> {
            // A shown ad is dropped from the field at once, so a later call always needs a fresh
            // load; the status callback holds the reward actions, and the published event signals
            // that the reward ad state changed.
            if (rewardAd != null && rewardAd.isLoaded()) {
                RewardStatusCallback rewardAdStatusListener = new RewardStatusCallback(this, onNotRewardAction, onRewardAction);
                rewardAd.show(this, rewardAdStatusListener);
                rewardAd = null;
                rewardPending = false;
                EventBus.publish("notification_reward_ads_changed");

                String[] parameters1 = {"From", getPageName()};
                Analytics2.logEvent("Ads_HuaWei_Reward_Show", parameters1);
                Analytics2.logEventRemote("Ads_HuaWei_Reward_Show", parameters1);
            } else if (isRetry) {
                if (!AdConfig.getInstance().isAdsDisabled() && (rewardAd == null || !rewardAd.isLoaded()) && !rewardLoading) {
                    rewardAd = new RewardAd(this, "YOUR_REWARD_AD_ID");
                    RewardAd rewardAdOwner = rewardAd;
                    RewardLoadCallback rewardLoadCallback = new RewardLoadCallback(this);
                    AdParam adParam = new AdParam.Builder().build();
                    rewardAdOwner.loadAd(adParam, rewardLoadCallback);
                    // Not reset in this class; while it is true, later retries skip starting
                    // another load.
                    rewardLoading = true;

                    String[] parameters1 = {"From", getPageName()};
                    Analytics2.logEvent("Ads_HuaWei_Reward_Load", parameters1);
                    Analytics2.logEventRemote("Ads_HuaWei_Reward_Load", parameters1);
                }
                showTipDialog(getString(R.string.loading_video_str));
                // Posted on the shared handler, which onDestroy clears: if the activity is
                // destroyed within the 5 s, neither action runs.
                handler.postDelayed(() -> {
                    dismissTipDialog();
                    showRewardAd(onRewardAction, onNotRewardAction, false);
                }, 5000);
            } else {
                // A non-retry call with no ready ad grants no reward.
                if (onNotRewardAction != null) {
                    onNotRewardAction.run();
                }
            }
        });
    }

}
