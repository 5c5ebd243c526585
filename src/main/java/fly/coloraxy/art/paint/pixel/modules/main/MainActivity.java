/*
 * Runs the app's main screen. It builds a four-tab bottom bar over a ViewPager, plays a splash
 * video from a raw resource with its first frame as the backdrop, logs startup analytics and
 * preloads ads. When activities started with request code 1001 or 1002 return, the result goes to
 * showStartupDialogs. That call runs at once or, once onCreate has finished, is deferred through
 * pendingInit to the next onResume that finds the splash video no longer playing. onDestroy
 * releases the shared native ad and clears the running flag that onResume sets.
 */
package fly.coloraxy.art.paint.pixel.modules.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.jos.JosApps;

import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.framework.view.SurfaceVideoView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;
import app.config.ConfigManager;
import app.dialog.DialogFactory;
import app.prefs.PrefsHelper;
import app.ads.huawei.AdManager;
import app.billing.BillingManager;
import app.coin.CoinManager;
import app.camera.edit.storage.ActivityHelper;
import app.main.MainPagerAdapter;
import app.main.MainTabListener;
import app.main.VideoStartListener;
import app.config.RemoteConfigManager;
import app.catalog.AdStats;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.PaintUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends FCBaseAdsActivity {
    /**
     * Indexed by tab position in the same order as tabTitles. onCreate reads one entry per title,
     * so both icon arrays need at least as many entries as there are titles.
     */
    public final int[] selectedTabIcons = new int[]{
            R.drawable.main_tab_library_selected_dra,
            R.drawable.main_tab_explore_selected_dra,
            R.drawable.main_tab_dorrofen_selected_dra,
            R.drawable.main_tab_settings_selected_dra};

    public final int[] normalTabIcons = new int[]{
            R.drawable.main_tab_library_normal_dra,
            R.drawable.main_tab_explore_normal_dra,
            R.drawable.main_tab_dorrofen_normal_dra,
            R.drawable.main_tab_settings_normal_dra};

    public int selectedTab;
    /**
     * Starts at zero, so the first back press is always more than 2000 ms after it and shows the
     * exit toast.
     */
    public long lastBackPressTime;
    public SurfaceVideoView videoView;
    /**
     * Set when a startup result arrives after onCreate has finished; onResume consumes it and
     * resets it to false.
     */
    public boolean pendingInit;
    /**
     * Set to true in onCreate before playback starts. While it is true, onResume leaves
     * pendingInit untouched.
     */
    public boolean splashVideoPlaying;
    /**
     * Becomes true near the end of onCreate; from then on, onActivityResult defers instead of
     * showing dialogs directly.
     */
    public boolean created;
    public String[] tabTitles;
    public ViewPager viewPager;
    /**
     * Static, so a pending request outlives a single activity instance. showStartupDialogs resets
     * it after one check, whether or not the alert appears.
     */
    public static boolean rateAlertPending;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is handled whatever the result code. showStartupDialogs may run before
        // suppressInterstitial is cleared, so that call still sees the old suppression value.
        if (requestCode == 1001) {
            if (created) {
                pendingInit = true;
            } else {
                showStartupDialogs();
            }
            AdStats.suppressInterstitial = false;
        } else if (requestCode == 1002) {
            // Request 1002 only counts when the started activity reported RESULT_OK.
            if (resultCode == RESULT_OK) {
                if (created) {
                    pendingInit = true;
                } else {
                    showStartupDialogs();
                }
            }
        } else if (requestCode == 1004) {
            // A null intent or a missing extra keeps the activity open; only an explicit true
            // finishes it.
            if (data != null && data.getBooleanExtra("intent_key_policy_reject", false)) {
                finish();
            }
        }
    }

    /**
     * Shows at most one of three things: the rate alert, the Instagram guide or an interstitial.
     * It returns true only for the guide or the interstitial, and false when the rate alert was
     * shown or nothing was.
     */
    public final boolean showStartupDialogs() {
        boolean needShowDialog = false;
        if (rateAlertPending) {
            // Any of these skips the rate alert: the comment button was clicked, the last showing
            // was under 86400000 ms (24 h) ago, or it was cancelled more than once. For example, a
            // cancel count of 2 skips it.
            if (PrefsHelper.get(
                    "sp_key_rate_alert_comment_clicked", false) ||
                    System.currentTimeMillis() -
                            PrefsHelper.get("sp_key_rate_alert_lash_show_time", 0L) <
                            86400000L ||
                    PrefsHelper.get("sp_key_rate_alert_cancel_count", 0) > 1) {
            } else {
                needShowDialog = true;
                ActivityHelper.showRateAlert(this);
            }
            rateAlertPending = false;
        }

        if (!needShowDialog) {
            DialogFactory dialogFactory = new DialogFactory(this, true);
            boolean needShowGuide = false;
            // The guide needs both conditions: its shown flag is unset and the region is not
            // restricted.
            if (!PrefsHelper.get(
                    "sp_key_ins_guide_dialog_showd", false) && !PaintUtils.isRegionRestricted()) {
                needShowGuide = true;
                dialogFactory.showInstagramGuide();
            }

            if (!needShowGuide) {
                if (AdManager.getInstance().canShowInterstitial() && !AdStats.suppressInterstitial) {
                    // Returns true as soon as the interstitial is posted, before it actually
                    // appears.
                    runOnUiThread(() -> showInterstitial(null));
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Presses at 10000 and 11500 ms finish the activity;
        // presses at 10000 and 12500 ms show the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, getString(R.string.main_back_exit_content_str), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(fly.color.libopencv.R.string.app_name_str);
        Resources res = getResources();
        tabTitles = new String[]{res.getString(R.string.main_tab_text_library_str),
                res.getString(R.string.main_tab_text_explore_str),
                res.getString(R.string.main_tab_text_my_art_str),
                res.getString(R.string.main_tab_text_settings_str)};
        setContentView(R.layout.main_activity_lay);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), tabTitles);
        adapter.fragmentCache.clear();
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page within reach of the current one, so
        // pages stay alive once built.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tablayout = (TabLayout) findViewById(R.id.main_bottom_tl);
        tablayout.setupWithViewPager(viewPager);
        // Only tab 0 starts with selected styling. The null check covers the case where
        // setupWithViewPager produced fewer tabs than titles.
        for (int i = 0; i < tabTitles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.main_bottom_tab_item_lay, null);
            ImageView iv = (ImageView) view.findViewById(R.id.tab_iv);
            TextView tv = (TextView) view.findViewById(R.id.tab_tv);
            if (i == 0) {
                iv.setImageResource(selectedTabIcons[i]);
                tv.setTextColor(getResources().getColor(R.color.tab_main_text_selected_col));
            } else {
                iv.setImageResource(normalTabIcons[i]);
                tv.setTextColor(getResources().getColor(R.color.tab_main_text_unselected_col));
            }
            tv.setText(tabTitles[i]);
            TabLayout.Tab tab = tablayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(view);
            }
        }
        MainTabListener listener = new MainTabListener(this, tablayout, adapter);
        tablayout.addOnTabSelectedListener(listener);
        JosApps.getJosAppsClient(this).init();

        HiAnalyticsTools.enableLog();
        HiAnalytics.getInstance(this);
        AGConnectCrash.getInstance().enableCrashCollection(true);
        ImageView iv_bg = findViewById(R.id.iv_bg);
        videoView = findViewById(R.id.main_video_view);
        // Puts the video surface above the window so the splash video covers the tabs and pages
        // while it plays.
        videoView.setZOrderOnTop(true);
        // The same resource URI feeds both the frame grab and the player.
        Uri uri = Uri.parse("android.resource://" + getApplication().getPackageName() + "/" + R.raw.splash_video);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        mediaMetadataRetriever.setDataSource(this, uri);
        // The first frame becomes the backdrop behind the video; if no frame is returned, iv_bg
        // keeps its layout image.
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
        if (bitmap != null) {
            iv_bg.setImageBitmap(bitmap);
        }
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        videoView.setVisibility(View.VISIBLE);
        // Set before playback begins, so an onResume during the video cannot run the startup
        // dialogs.
        splashVideoPlaying = true;
        videoView.initPlayer();
        try {
            // If setting the source fails, dataSourceSet stays unset and setupListeners is
            // skipped.
            videoView.mediaPlayer.setDataSource(this, uri);
            videoView.dataSourceSet = true;
            videoView.setupListeners();
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoView.setLooping(false);
        videoView.setListener(new VideoStartListener(this, iv_bg));
        created = true;

        // Zero means the time was never recorded, so the first start time is written only once.
        long firstRunTime = PrefsHelper.get("key_app_first_start_time", 0L);
        if (firstRunTime == 0) {
            PrefsHelper.put("key_app_first_start_time", System.currentTimeMillis());
        }
        Intent intent = getIntent();
        // The extra is removed so the same intent is not counted as a push click again.
        if (intent != null && intent.getBooleanExtra("IS_NOTIFICATION", false)) {
            getIntent().removeExtra("IS_NOTIFICATION");
            Analytics2.logEvent("App_Local_Push_Clicked", new String[0]);
            Analytics2.reportEvent("App_Local_Push_Clicked", new String[0]);
            Analytics2.logEvent("App_MainActivity_OnCreate", new String[]{"From", "Push"});
            Analytics2.reportEvent("App_MainActivity_OnCreate", new String[]{"From", "Push"});
        } else {
            Analytics2.logEvent("App_MainActivity_OnCreate", new String[]{"From", "Launcher"});
            Analytics2.reportEvent("App_MainActivity_OnCreate", new String[]{"From", "Launcher"});
        }
        if (!NetUtil.isNetworkAvailable(-1)) {
            Analytics2.logEvent("App_MainActivity_OnCreate_Network_Error", new String[0]);
            Analytics2.reportEvent("App_MainActivity_OnCreate_Network_Error", new String[0]);
        }
        String localeCountry = Locale.getDefault().getCountry();
        String simCountry = PaintUtils.getSimCountry();
        String localeLanguage = Locale.getDefault().getLanguage();

        if (ConfigManager.instance == null) {
            ConfigManager.instance = new ConfigManager();
        }
        if (ConfigManager.instance == null) {
            throw null;
        }
        // A user counts as new while the first installed version is still the current one
        long firstVersion = PrefsHelper.get(BaseApplication.getProcessName() + "_update_info", "UPDATE_FIRST_VERSION", -2L);
        // -2 means no first version was recorded. For example, a first version of 12 on build 12
        // counts as new; on build 13 it does not.
        boolean isNewUser = ActivityHelper.getVersionCode() == firstVersion || firstVersion == -2L;
        // The pref flag limits App_New_User to one report per install.
        if (isNewUser && !PrefsHelper.get("sp_key_key_event_new_user", false)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("CountryLocale", TextUtils.isEmpty(localeCountry) ? "" : localeCountry);
            map.put("CountrySimCard", TextUtils.isEmpty(simCountry) ? "" : simCountry);
            map.put("LanguageLocale", TextUtils.isEmpty(localeLanguage) ? "" : localeLanguage);
            Analytics2.logEventParams("App_New_User", map);
            PrefsHelper.put("sp_key_key_event_new_user", true);
        }
        // Reported on every onCreate. TextUtils.isEmpty maps both null and empty values to "".
        HashMap<String, String> map = new HashMap<>();
        map.put("CountryLocale", TextUtils.isEmpty(localeCountry) ? "" : localeCountry);
        map.put("CountrySimCard", TextUtils.isEmpty(simCountry) ? "" : simCountry);
        map.put("LanguageLocale", TextUtils.isEmpty(localeLanguage) ? "" : localeLanguage);
        Analytics2.logEventParams("App_Active_User", map);

        // Each lower bound is inclusive and each upper bound exclusive: 49 gives "0-50", 50 gives
        // "50-100" and 10000 gives "10000+". Anything below 50 other than exactly 0, including
        // negative values, falls into "0-50".
        int coins = CoinManager.getInstance().getCoins();
        String str = "";
        if (coins == 0) {
            str = "0";
        } else if (coins < 50) {
            str = "0-50";
        } else if (coins < 100) {
            str = "50-100";
        } else if (coins < 200) {
            str = "100-200";
        } else if (coins < 500) {
            str = "200-500";
        } else if (coins < 1000) {
            str = "500-1000";
        } else if (coins < 2000) {
            str = "1000-2000";
        } else if (coins < 5000) {
            str = "2000-5000";
        } else if (coins < 10000) {
            str = "5000-10000";
        } else {
            str = "10000+";
        }
        Analytics2.logEvent("App_Coin_Current_Count", new String[]{"Count", str});
        Analytics2.reportEvent("App_Coin_Current_Count", new String[]{"Count", str});

        BillingManager.getInstance().queryOwnedPurchases(this, null, null);

        // Ads preload only when no policy dialog is pending. The interstitial also needs the
        // remote flag (default true) and analytics consent.
        if (!ActivityHelper.shouldShowPolicyDialog()) {
            boolean supportSplashVideoAd = RemoteConfigManager.getInstance().getBoolean(
                    "ads_after_splash_video_enable", true);
            if (supportSplashVideoAd && Analytics2.isAdAllowed()) {
                reloadInterstitial();
            }
            AdManager manager = AdManager.getInstance();
            // onDestroy clears nativeAdReady, so a later onCreate loads a fresh native ad even
            // though the old reference is still held.
            if ((manager.nativeAd == null || !manager.nativeAdReady)) {
                manager.loadNativeAd(null, true);
            }
        }
        getWindow().setBackgroundDrawableResource(R.drawable.common_rectangle_white_lali);
    }

    // Instance state is deliberately not saved.
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The share cache is cleared on the background pool. Resetting nativeAdReady forces a reload
     * when the activity is next created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppExecutors.threadPool.execute(PaintUtils::clearShareCache);
        AdManager adManager = AdManager.getInstance();
        NativeAd nativeAd = adManager.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        adManager.nativeAdReady = false;
        FCApplication.isMainActivityRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared again in onDestroy.
        FCApplication.isMainActivityRunning = true;
        // A result deferred through pendingInit is handled here; while the splash video plays,
        // its end handles it instead.
        if (pendingInit && !splashVideoPlaying) {
            pendingInit = false;
            showStartupDialogs();
        }
    }

    @Override
    public String getPageName() {
        return "MainActivity";
    }
}
