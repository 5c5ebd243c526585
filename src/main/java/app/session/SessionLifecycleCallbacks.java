/*
 * Tracks when the app comes to the foreground and goes to the background by counting started
 * activities, and keeps weak references to the current activity in static fields of FCApplication.
 * When the count goes from zero to one, it may load remote config, query owned purchases and offer
 * a coin dialog. It then broadcasts APP_ENTER_FOREGROUND and publishes a session-start event. When
 * the count falls back to zero, it may reset AdStats.sessionEndTime, then broadcasts
 * APP_ENTER_BACKGROUND and publishes a session-end event.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;

import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import app.analytics.Analytics2;
import app.catalog.AdStats;
import app.ads.huawei.AdManager;
import app.billing.BillingManager;
import app.dialog.dailybonus.DailyBonusMoreCoinDialog;
import app.event.EventBus;
import app.config.RemoteConfigManager;

import java.lang.ref.WeakReference;
import java.util.Random;

public class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Owns startedActivityCount, the shared counter whose changes between zero and one decide when
     * a session starts and ends.
     */
    public final FCApplication application;

    public SessionLifecycleCallbacks(FCApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set at creation so currentActivity is filled in before the first resume; weak references
        // let a finished activity be garbage-collected.
        FCApplication.currentActivity = new WeakReference<>(activity);
        if (activity instanceof BaseActivity) {
            FCApplication.currentBaseActivity = new WeakReference<>((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        // Counts activities between onStart and onStop; moving between two activities keeps it
        // above zero because the new one starts before the old one stops.
        application.startedActivityCount = application.startedActivityCount + 1;
        if (application.startedActivityCount == 1) {
            // True only when none of the three start timestamps is within one second of now, in
            // either direction because of Math.abs; with lastStartB set 400 ms ago it is false,
            // which skips config, billing and the dialog, but the broadcast below still runs.
            boolean canShowAdA = !(Math.abs(System.currentTimeMillis() - AdStats.lastStartA) < 1000) &&
                    !(Math.abs(System.currentTimeMillis() - AdStats.lastStartB) < 1000) &&
                    !(Math.abs(System.currentTimeMillis() - AdStats.lastStartC) < 1000);
            if (canShowAdA) {
                RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                // AGConnect is initialized before the config instance is taken, and the bundled
                // XML defaults are applied so values exist before any fetch succeeds.
                AGConnectInstance.initialize(BaseApplication.instance);
                (remoteConfigManager.config = AGConnectConfig.getInstance()).applyDefault(R.xml.remote_config);
                AGConnectConfig config = remoteConfigManager.config;
                if (config != null) {
                    try {
                        // The fetch has a 60-second interval and completes asynchronously;
                        // failures are only logged, so the getLong call below may still read
                        // defaults or older values.
                        Task<ConfigValues> fetchTask = config.fetch(60L);
                        fetchTask.addOnSuccessListener((OnSuccessListener<ConfigValues>) remoteConfigManager::applyConfig);
                        fetchTask.addOnFailureListener((OnFailureListener) RemoteConfigManager::logFetchError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (FCApplication.isMainActivityRunning) {
                    BillingManager.getInstance().queryOwnedPurchases(activity, null, null);
                }
                if (activity instanceof FCBaseAdsActivity) {
                    FCBaseAdsActivity baseAdsActivity = (FCBaseAdsActivity) activity;
                    boolean isInSessionInterval = !baseAdsActivity.rewardPending;
                    // Compares milliseconds since the last interstitial load with the remote value
                    // in seconds times 1000, default 120; a load 90 s ago gives 90000 > 120000,
                    // which is false.
                    boolean isInterInterval = (System.currentTimeMillis() - AdManager.getInstance().lastInterstitialLoadTime) > RemoteConfigManager.getInstance().getLong("ads_interstitial_limit_interval_secondtime", 120) * 1000;
                    boolean mainActivityRunning = FCApplication.isMainActivityRunning;

                    // All flags must hold, the coin flip must come up true and the claim count
                    // must be at most 5, so the dialog shows on about half of the qualifying
                    // starts.
                    if (isInSessionInterval && mainActivityRunning && isInterInterval && new Random().nextBoolean() && Analytics2.getAdsCoinClaimCount() <= 5) {
                        DailyBonusMoreCoinDialog.show(baseAdsActivity.getSupportFragmentManager(), () -> {
                            FCApplication.showRewardAdForCoins(baseAdsActivity);
                        });
                        // Set as soon as the dialog is shown, not when the user acts on it.
                        AdStats.adsCoinDialogShown = true;
                    }
                }
            }
            // Notify
            Intent sessionStartIntent = new Intent("APP_ENTER_FOREGROUND");
            // setPackage restricts the broadcast to receivers in this app's own package.
            sessionStartIntent.setPackage(BaseApplication.instance.getPackageName());
            activity.getApplicationContext().sendBroadcast(sessionStartIntent);
            EventBus.publish("notification_session_start");
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // A non-BaseActivity clears currentBaseActivity, so it does not keep pointing at an
        // activity that is no longer in front.
        if (activity instanceof BaseActivity) {
            FCApplication.currentBaseActivity = new WeakReference<>((BaseActivity) activity);
        } else {
            FCApplication.currentBaseActivity = null;
        }
        FCApplication.currentActivity = new WeakReference<>(activity);
        if (!FCApplication.isAppVisible) {
            FCApplication.isAppVisible = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        application.startedActivityCount = application.startedActivityCount - 1;
        WeakReference<Activity> resumedActivityWeakReference = FCApplication.currentActivity;
        if (resumedActivityWeakReference != null) {
            Activity resumedActivity = resumedActivityWeakReference.get();
            // Only stopping the activity last recorded as current clears isAppVisible.
            if (resumedActivity != null && resumedActivity.equals(activity)) {
                FCApplication.isAppVisible = false;
            }
        }
        // Zero means no activity is started; recreating the only activity on a configuration
        // change also passes through zero, which fires an end and then a start.
        if (application.startedActivityCount == 0) {
            // Only the two end timestamps are checked; if either is within one second of now,
            // sessionEndTime keeps its old value.
            boolean canShowAdC = !(Math.abs(System.currentTimeMillis() - AdStats.lastEndA) < 1000) &&
                    !(Math.abs(System.currentTimeMillis() - AdStats.lastEndB) < 1000);
            if (canShowAdC) {
                AdStats.sessionEndTime = 0L;
            }
            // Notify
            Intent sessionEndIntent = new Intent("APP_ENTER_BACKGROUND");
            sessionEndIntent.setPackage(BaseApplication.instance.getPackageName());
            activity.getApplicationContext().sendBroadcast(sessionEndIntent);
            EventBus.publish("notification_session_end");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity checks clear a static reference only if it still points at the destroyed
        // activity, so a newer current activity is kept.
        if (FCApplication.currentActivity != null && activity == FCApplication.currentActivity.get()) {
            FCApplication.currentActivity = null;
        }
        if (FCApplication.currentBaseActivity != null && activity == FCApplication.currentBaseActivity.get()) {
            FCApplication.currentBaseActivity = null;
        }
    }
}
