/*
 * Shows Huawei native ads inside a ScrollView, limits how often they appear using an interval from
 * remote config, and keeps one preloaded ad ready for the next show. showNativeAd checks the
 * interval, then either renders the preloaded ad or starts a load that renders itself when it
 * arrives. Every render attempt clears the ready flag and starts a new preload, whose callback
 * stores the next ad in nativeAd. For interstitials the class only offers interval checks against
 * stored timestamps. All state lives in public fields of one lazily created instance, and each
 * load step is sent to Analytics2 through both logEvent and reportEvent.
 */
package app.ads.huawei;

import android.view.View;
import android.widget.ScrollView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

import app.analytics.Analytics2;

import app.config.RemoteConfigManager;

public class AdManager {
    //预加载 Native 广告
    public NativeAd nativeAd;
    /**
     * True only after a preload callback has stored an ad; cleared when that ad is rendered or
     * dropped, and when a load fails.
     */
    public boolean nativeAdReady;
    /**
     * Time in epoch milliseconds of the last successful native show; it starts at 0, so the first
     * interval check passes.
     */
    public long lastNativeTime;
    public boolean nativeLoading;

    //插屏广告
    public long lastInterstitialTime;
    public long lastInterstitialCheckTime;
    public long lastInterstitialLoadTime;

    public static AdManager instance;
    /**
     * Lazily creates the single shared instance on the first call; every later call returns that
     * same object and its fields.
     */
    public static AdManager getInstance(){
        if (instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Seconds from remote config are multiplied by 1000 to compare with milliseconds. With the
     * default of 120, a show at time t makes this false at t+119000 and true at t+120001; exactly
     * t+120000 is still false because the test is strict.
     */
    public boolean canShowInterstitial(){
        if(System.currentTimeMillis() - lastInterstitialTime > RemoteConfigManager.getInstance().getLong("ads_interstitial_limit_interval_secondtime",120) * 1000)
            return true;
        return false;
    }

    /**
     * Same rule as canShowInterstitial, but measured from lastInterstitialCheckTime, so the two
     * timers can be reset separately.
     */
    public boolean canShowInterstitialAgain(){
        if(System.currentTimeMillis() - lastInterstitialCheckTime > RemoteConfigManager.getInstance().getLong("ads_interstitial_limit_interval_secondtime",120) * 1000)
            return true;
        return false;
    }

    /**
     * Returns silently until more than the native interval (default 120 seconds) has passed since
     * the last successful show.
     */
    public void showNativeAd(ScrollView scrollView) {
        if (!(System.currentTimeMillis() - lastNativeTime > RemoteConfigManager.getInstance().getLong("ads_native_limit_interval_secondtime",120) * 1000)){
            return;
        }
        // Both conditions are needed because the field keeps the shown ad after rendering and only
        // the flag is cleared, so the flag alone stops the same ad being shown twice.
        if (nativeAd != null && nativeAdReady) {
            Analytics2.logEvent("Ads_HuaWei_Native_Show_ForPreload", new String[0]);
            Analytics2.reportEvent("Ads_HuaWei_Native_Show_ForPreload", new String[0]);
            renderNativeAd(scrollView);
        }else {
            Analytics2.logEvent("Ads_HuaWei_Native_Show_ForLoad", new String[0]);
            Analytics2.reportEvent("Ads_HuaWei_Native_Show_ForLoad", new String[0]);
            // With forPreload false, the loaded ad replaces the stored one and is rendered
            // straight into this scroll view.
            loadNativeAd(scrollView,false);
        }
    }
    /**
     * Precondition: this.nativeAd is non-null, because its creative type is read immediately.
     * Called from the preload branch of showNativeAd and from a direct-load callback.
     */
    public final void renderNativeAd(ScrollView scrollView){
        // A local copy keeps this ad for the templates and the dislike listener even after the
        // preload started below replaces the field.
        final NativeAd nativeAd = this.nativeAd;
        // The creative type picks the template. Any other type gives no view, so nothing is shown
        // and lastNativeTime stays unchanged; that ad is dropped for a fresh preload.
        int creativeType = nativeAd.getCreativeType();
        View adView = null;
        switch (creativeType) {
            case 2:
            case 102:
                adView = NativeAdViewFactory.inflateImageOnly(nativeAd, scrollView);
                break;

            case 3:
            case 6:
            case 103:
            case 106:
                adView = NativeAdViewFactory.inflateMedium(nativeAd, scrollView);
                break;

            case 7:
            case 107:
                adView = NativeAdViewFactory.inflateSmallImage(nativeAd, scrollView);
                break;

            case 8:
            case 108:
                adView = NativeAdViewFactory.inflateThreeImages(nativeAd, scrollView);
                break;
            default:
                break;
        }
        if (adView != null) {
            final View finalAdView = adView;
            // Disliking removes only this ad's view, not the scroll view's other content.
            nativeAd.setDislikeAdListener(new DislikeAdListener() {
                @Override
                public void onAdDisliked() {
                    scrollView.removeView(finalAdView);
                }
            });
            // A ScrollView may hold only one direct child, so the old content must be removed
            // before the ad view is added.
            scrollView.removeAllViews();
            scrollView.addView(adView);

            // preload the next ad
            nativeAdReady = false;
            // Starts the next preload right after showing; its callback sets nativeAdReady again.
            loadNativeAd(null,true);

            Analytics2.logEvent("Ads_HuaWei_Native_Show", new String[0]);
            Analytics2.reportEvent("Ads_HuaWei_Native_Show", new String[0]);
            // The timestamp is written only on a successful show, so a failed render does not
            // delay the next attempt.
            AdManager.getInstance().lastNativeTime = System.currentTimeMillis();
        } else {
            nativeAdReady = false;
            loadNativeAd(null,true);
        }
    }
    /**
     * Builds a new loader on every call and requests one ad asynchronously; the result arrives
     * through the listener. forPreload chooses between storing the ad for later and rendering it
     * into scrollView at once.
     */
    public final void loadNativeAd(ScrollView scrollView, boolean forPreload) {
        NativeAdLoader nativeAdLoader;
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(BaseApplication.instance, "your_native_ad_slot_id");
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Call this method when an ad is successfully loaded.
                Analytics2.logEvent("Ads_HuaWei_Native_Loaded", new String[0]);
                Analytics2.reportEvent("Ads_HuaWei_Native_Loaded", new String[0]);

                // A preload only stores the ad and marks it ready; nothing is shown until the next
                // showNativeAd.
                if (forPreload) {
                    AdManager.this.nativeAd = nativeAd;
                    AdManager.this.nativeAdReady = true;
                }else {
                    // On a direct load, a null scrollView discards the ad. Otherwise the old
                    // stored ad is destroyed before being replaced, then the new one is rendered,
                    // which starts the next preload.
                    if (scrollView != null) {
                        if (AdManager.this.nativeAd != null) {
                            AdManager.this.nativeAd.destroy();
                        }
                        AdManager.this.nativeAd = nativeAd;
                        renderNativeAd(scrollView);
                    }
                }

            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // 广告加载失败，
                AdManager.this.nativeAdReady = false;
                Analytics2.logEvent("Ads_HuaWei_Native_Load_Failed",new String[]{"ErrorCode",String.valueOf(errorCode)});
                Analytics2.reportEvent("Ads_HuaWei_Native_Load_Failed",new String[]{"ErrorCode",String.valueOf(errorCode)});
            }
            @Override
            public void onAdLoaded() {
                // 广告加载完成。
                Analytics2.logEvent("Ads_HuaWei_Native_Load_Finish", new String[0]);
                Analytics2.reportEvent("Ads_HuaWei_Native_Load_Finish", new String[0]);
            }
        });
        // Video ads start muted.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        // Several images are requested so that the three-image template can be filled.
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(2)
                .setVideoConfiguration(videoConfiguration)  //视频设置
                .setRequestMultiImages(true) //多图
                .build();
        nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();

        AdParam adParam = new AdParam.Builder().build();
        // loadAd returns before any result arrives, so the request event below is logged first.
        nativeAdLoader.loadAd(adParam);

        Analytics2.logEvent("Ads_HuaWei_Native_Load", new String[0]);
        Analytics2.reportEvent("Ads_HuaWei_Native_Load", new String[0]);

    }

}
