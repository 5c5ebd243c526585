/*
 * Reports banner ad lifecycle events from the ads SDK to analytics, each tagged with the source
 * pair From=RalvaTix. Every callback first runs the superclass handler and then records a fixed
 * event name. Load, open, click, impression, leave and close go to both Analytics2.trackEvent and
 * Analytics2.logEvent. A load failure goes only to logEventParams, with the error code added.
 */
package app.ralvatix.ui;

import com.huawei.hms.ads.AdListener;

import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

import app.analytics.Analytics2;

import java.util.HashMap;

public class HuaweiBannerAdListener extends AdListener {
    /**
     * The activity argument is accepted but not stored, so the listener keeps no state and one
     * instance can serve any number of callbacks.
     */
    public HuaweiBannerAdListener(RalvaTixActivity context) {
    }

    public void onAdClicked() {
        super.onAdClicked();
        // The array holds flat key-value pairs, here the single pair From=RalvaTix, and is passed
        // unchanged to both analytics calls.
        String[] paramArray = new String[]{"From", "RalvaTix"};
        Analytics2.trackEvent("Ads_HuaWei_Banner_Clicked", paramArray);
        Analytics2.logEvent("Ads_HuaWei_Banner_Clicked", paramArray);
    }

    public void onAdClosed() {
        super.onAdClosed();
        String[] paramArray = new String[]{"From", "RalvaTix"};
        Analytics2.trackEvent("Ads_HuaWei_Banner_Closed", paramArray);
        Analytics2.logEvent("Ads_HuaWei_Banner_Closed", paramArray);
    }

    public void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        HashMap<String, String> paramsMap = new HashMap<>();
        // The map holds only strings, so the integer code is sent as text; for example code 3 is
        // sent as "3".
        paramsMap.put("ErrorCode", String.valueOf(errorCode));
        paramsMap.put("From", "RalvaTix");
        Analytics2.logEventParams("Ads_HuaWei_Banner_Load_Failed", paramsMap);
    }

    public void onAdImpression() {
        super.onAdImpression();
        String[] paramArray = new String[]{"From", "RalvaTix"};
        Analytics2.trackEvent("Ads_HuaWei_Banner_Impression", paramArray);
        Analytics2.logEvent("Ads_HuaWei_Banner_Impression", paramArray);
    }

    public void onAdLeave() {
        super.onAdLeave();
        String[] paramArray = new String[]{"From", "RalvaTix"};
        Analytics2.trackEvent("Ads_HuaWei_Banner_Leave", paramArray);
        Analytics2.logEvent("Ads_HuaWei_Banner_Leave", paramArray);
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        String[] paramArray = new String[]{"From", "RalvaTix"};
        Analytics2.trackEvent("Ads_HuaWei_Banner_Loaded", paramArray);
        Analytics2.logEvent("Ads_HuaWei_Banner_Loaded", paramArray);
    }

    public void onAdOpened() {
        super.onAdOpened();
        String[] paramArray = new String[]{"From", "RalvaTix"};
        Analytics2.trackEvent("Ads_HuaWei_Banner_Opened", paramArray);
        Analytics2.logEvent("Ads_HuaWei_Banner_Opened", paramArray);
    }
}
