/*
 * Tracks the interstitial ad on the number paint screen and feeds its load result back into
 * NumberPaintActivity. Either a load success or a failure marks the activity's tip as shown and
 * lets it try to start its guide. Either result also removes timeoutRunnable from the activity's
 * handler, so it will not run after the ad has answered. Open and close times go into static
 * AdStats fields, and each event is logged to Analytics2 with a From parameter.
 */
package app.paint.numbers;

import android.app.Dialog;

import com.huawei.hms.ads.AdListener;

import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.analytics.Analytics2;

import app.catalog.AdStats;

import java.util.HashMap;

public class NumberPaintInterstitialAdListener extends AdListener {

    public final NumberPaintActivity activity;
    public final Runnable timeoutRunnable;

    public NumberPaintInterstitialAdListener(NumberPaintActivity activity, Runnable timeoutRunnable) {
        this.activity = activity;
        this.timeoutRunnable = timeoutRunnable;
    }

    @Override
    public void onAdClicked() {
        String[] params = {"From", "NumberPaintActivity"};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Clicked", params);
        Analytics2.trackEvent("Ads_HuaWei_Interstitial_Clicked", params);
    }

    @Override
    public void onAdClosed() {
        // The close time is recorded before logging, and the event goes out under the Load name,
        // with a From value marking onAdClosed.
        AdStats.lastAdClosedTime = System.currentTimeMillis();
        String[] params = {"From", "NumberPaintActivity-onAdClosed"};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Load", params);
        Analytics2.trackEvent("Ads_HuaWei_Interstitial_Load", params);
    }

    @Override
    public void onAdFailed(int i) {
        super.onAdFailed(i);
        activity.tipShown = true;
        activity.tryStartGuide();
        activity.handler.removeCallbacks(timeoutRunnable);
        // The error code is logged with logEventParams only, under its own event name.
        HashMap<String, String> map = new HashMap<>();
        map.put("ErrorCode", String.valueOf(i));
        map.put("From", "NumberPaintActivity");
        Analytics2.logEventParams("Ads_Google_Interstitial_Load_Failed", map);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        String[] params = {"From", "NumberPaintActivity"};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Impression", params);
        Analytics2.trackEvent("Ads_HuaWei_Interstitial_Impression", params);
    }

    @Override
    public void onAdLeave() {
        super.onAdLeave();
        String[] params = {"From", "NumberPaintActivity"};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Leave", params);
        Analytics2.trackEvent("Ads_HuaWei_Interstitial_Leave", params);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Dialog tipDialog = activity.tipDialog;
        // The dialog state is read before tryStartGuide runs, so the choice below reflects the
        // dialog as it was when the ad arrived.
        boolean noshowing = (tipDialog == null || !tipDialog.isShowing());
        activity.tipShown = true;
        activity.tryStartGuide();
        // With no tip dialog showing, the ad is not shown now and adsPaused is set instead. With
        // the dialog up, showInterstitialIfReady runs at once.
        if (noshowing) {
            activity.adsPaused = true;
        } else {
            activity.showInterstitialIfReady();
        }
        activity.handler.removeCallbacks(timeoutRunnable);
        String[] params = {"From", "NumberPaintActivity"};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Loaded", params);
        Analytics2.trackEvent("Ads_HuaWei_Interstitial_Loaded", params);
    }

    @Override
    public void onAdOpened() {
        // The open time is stored in a static AdStats field before the event is logged.
        AdStats.lastAdOpenedTime = System.currentTimeMillis();
        String[] params = {"From", "NumberPaintActivity"};
        Analytics2.logEvent("Ads_HuaWei_Interstitial_Opened", params);
        Analytics2.trackEvent("Ads_HuaWei_Interstitial_Opened", params);
    }

}
