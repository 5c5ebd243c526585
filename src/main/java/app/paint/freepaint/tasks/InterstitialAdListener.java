/*
 * Handles HMS Ads interstitial callbacks for the SVG paint activity. It records open and close
 * times in AdStats and reports each event to Analytics2, tagged with the activity's class name. On
 * load or failure it marks the request answered, runs showAdIfReady and cancels the pending
 * timeout. A loaded ad is shown at once only if the tip dialog is visible; otherwise adsPaused is
 * set instead.
 */
package app.paint.freepaint.tasks;

import android.app.Dialog;

import com.huawei.hms.ads.AdListener;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.analytics.Analytics2;

import app.catalog.AdStats;

import java.util.HashMap;

public class InterstitialAdListener extends AdListener {
    public final FreeSvgPaintActivity activity;
    public final Runnable timeoutRunnable;

    public InterstitialAdListener(FreeSvgPaintActivity activity, Runnable timeoutRunnable) {
        this.activity = activity;
        this.timeoutRunnable = timeoutRunnable;
    }

    @Override
    public void onAdOpened() {
        AdStats.lastOpenedTime = System.currentTimeMillis();
        String[] params = new String[]{"From", this.activity.getClass().getSimpleName()};
        Analytics2.reportEvent("Ads_HuaWei_Interstitial_Opened", params);
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Opened", params);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Dialog tipDialog = this.activity.tipDialog;
        // The dialog state is read before showAdIfReady runs, so that call cannot change which
        // branch is taken.
        boolean dialogShowing = tipDialog != null && tipDialog.isShowing();
        this.activity.adAnswered = true;
        this.activity.showAdIfReady();
        if (dialogShowing) {
            this.activity.showInterstitialIfReady();
        } else {
            this.activity.adsPaused = true;
        }
        // Removing the runnable keeps the timeout from firing after the ad network has already
        // answered.
        this.activity.handler.removeCallbacks(this.timeoutRunnable);
        String[] params = new String[]{"From", this.activity.getClass().getSimpleName()};
        Analytics2.reportEvent("Ads_HuaWei_Interstitial_Loaded", params);
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Loaded", params);
    }

    @Override
    public void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        // A failure sets the same answered flag and runs showAdIfReady, but never calls
        // showInterstitialIfReady or sets adsPaused.
        this.activity.adAnswered = true;
        this.activity.showAdIfReady();
        this.activity.handler.removeCallbacks(this.timeoutRunnable);
        // Unlike the other events, a failure goes only through logEventParams, with the error code
        // in a map.
        HashMap<String, String> params = new HashMap<>();
        params.put("ErrorCode", String.valueOf(errorCode));
        params.put("From", this.activity.getClass().getSimpleName());
        Analytics2.logEventParams("Ads_HuaWei_Interstitial_Load_Failed", params);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        String[] params = new String[]{"From", this.activity.getClass().getSimpleName()};
        Analytics2.reportEvent("Ads_HuaWei_Interstitial_Impression", params);
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Impression", params);
    }

    @Override
    public void onAdLeave() {
        super.onAdLeave();
        String[] params = new String[]{"From", this.activity.getClass().getSimpleName()};
        Analytics2.reportEvent("Ads_HuaWei_Interstitial_Leave", params);
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Leave", params);
    }

    @Override
    public void onAdClosed() {
        AdStats.lastClosedTime = System.currentTimeMillis();
        // The close is reported under the Load event name and is told apart by the "-onAdClosed"
        // suffix on the From value.
        String[] params = new String[]{"From", this.activity.getClass().getSimpleName() + "-onAdClosed"};
        Analytics2.reportEvent("Ads_HuaWei_Interstitial_Load", params);
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Load", params);
    }

    @Override
    public void onAdClicked() {
        String[] params = new String[]{"From", this.activity.getClass().getSimpleName()};
        Analytics2.reportEvent("Ads_HuaWei_Interstitial_Clicked", params);
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Clicked", params);
    }
}
