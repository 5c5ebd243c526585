/*
 * Reports each banner ad lifecycle event on the number paint screen to analytics, tagging every
 * event with From=NumberPaint. Most callbacks run the base AdListener method first, then send the
 * same event name and parameters to both Analytics2.logEvent and Analytics2.trackEvent. Load
 * failures differ: they put the numeric error code in a map next to the source and go only to
 * logEventParams. The activity argument is not stored.
 */
package app.paint.numbers;

import com.huawei.hms.ads.AdListener;

import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.analytics.Analytics2;

import java.util.HashMap;

public class NumberPaintBannerAdListener extends AdListener {

    public NumberPaintBannerAdListener(NumberPaintActivity activity) {
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The params array is a flat key, value list: key From, value NumberPaint.
        String[] params = {"From", "NumberPaint"};
        Analytics2.logEvent("Ads_HuaWei_Banner_Clicked", params);
        Analytics2.trackEvent("Ads_HuaWei_Banner_Clicked", params);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        String[] params = {"From", "NumberPaint"};
        Analytics2.logEvent("Ads_HuaWei_Banner_Closed", params);
        Analytics2.trackEvent("Ads_HuaWei_Banner_Closed", params);
    }

    @Override
    public void onAdFailed(int i) {
        super.onAdFailed(i);
        HashMap<String, String> map = new HashMap<>();
        // Example: error code 3 is stored as the string "3", because the map holds only strings.
        map.put("ErrorCode", String.valueOf(i));
        map.put("From", "NumberPaint");
        Analytics2.logEventParams("Ads_HuaWei_Banner_Load_Failed", map);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        String[] params = {"From", "NumberPaint"};
        Analytics2.logEvent("Ads_HuaWei_Banner_Impression", params);
        Analytics2.trackEvent("Ads_HuaWei_Banner_Impression", params);
    }

    @Override
    public void onAdLeave() {
        super.onAdLeave();
        String[] params = {"From", "NumberPaint"};
        Analytics2.logEvent("Ads_HuaWei_Banner_Leave", params);
        Analytics2.trackEvent("Ads_HuaWei_Banner_Leave", params);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        String[] params = {"From", "NumberPaint"};
        Analytics2.logEvent("Ads_HuaWei_Banner_Loaded", params);
        Analytics2.trackEvent("Ads_HuaWei_Banner_Loaded", params);

    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        String[] params = {"From", "NumberPaint"};
        Analytics2.logEvent("Ads_HuaWei_Banner_Opened", params);
        Analytics2.trackEvent("Ads_HuaWei_Banner_Opened", params);

    }

}
