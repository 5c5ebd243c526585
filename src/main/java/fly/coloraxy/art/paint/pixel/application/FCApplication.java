/*
 * Sets up the app process at launch and offers a shared reward-ad helper. onCreate resolves the
 * process name and gives WebView a per-process data directory. It then starts the analytics, crash
 * and ad SDKs, enables the boot and alarm receivers and schedules the hourly alarm. Last it
 * registers session lifecycle callbacks, initializes consent state, clears the share cache off the
 * main thread and installs the crash guard. Static fields expose the current activity and
 * visibility flags to other code.
 */
package fly.coloraxy.art.paint.pixel.application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.huawei.hms.ads.HwAds;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.coin.CoinManager;
import app.consent.GdprManager;
import app.session.SessionLifecycleCallbacks;
import app.paint.util.AppExecutors;
import app.paint.util.CrashGuard;
import app.paint.util.NetUtil;
import app.paint.util.PaintUtils;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.modules.push.receiver.NIAlarmReceiver;
import fly.coloraxy.art.paint.pixel.modules.push.receiver.NIBootReceiver;

import com.microsoft.appcenter.AppCenter;
import app.analytics.Analytics2;

import java.lang.ref.WeakReference;

public class FCApplication extends BaseApplication {
	/**
	 * Held weakly so a destroyed activity can still be garbage collected; readers must expect null
	 * from get().
	 */
	public static WeakReference<Activity> currentActivity;
	public static WeakReference<BaseActivity> currentBaseActivity;
	/**
	 * Set when MainActivity resumes and cleared when it is destroyed.
	 */
	public static boolean isMainActivityRunning;
	/**
	 * True from an activity's resume until the current activity stops, i.e. while the app is on
	 * screen; the push worker posts nothing then.
	 */
	public static boolean isAppVisible;
	/**
	 * Kept so onTerminate can unregister the same instance that onCreate registered.
	 */
	public ActivityLifecycleCallbacks lifecycleCallbacks;

	/**
	 * Returns null both when no activity has been recorded and when the referenced one has been
	 * collected.
	 */
	public static Activity getCurrentActivity() {
		return currentActivity == null ? null : currentActivity.get();
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// Fills the shared process name only when it is null or empty; the local on the next line
		// shadows the static field.
		if (TextUtils.isEmpty(processName))
			processName = readProcessName();
		String processName = BaseApplication.processName;
		// Each process needs its own WebView data directory on Android P and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WebView.setDataDirectorySuffix(processName);
		}

		Analytics2.init(this, Analytics2.defaultOptions());



		FlurryAgent.Builder builder = new FlurryAgent.Builder()
				.withCaptureUncaughtExceptions(true)
				.withIncludeBackgroundSessionsInMetrics(true)
				.withLogEnabled(true)
				.withLogLevel(Log.VERBOSE)
				.withPerformanceMetrics(FlurryPerformance.ALL);
		builder.build(this, "YOUR_FLURRY_API_KEY");

		Class[] clazzs = {Analytics.class, Crashes.class};
		AppCenter.start(this, "YOUR_APP_CENTER_SECRET", clazzs);

		HwAds.init(this);
		ComponentName receiver = new ComponentName(this, NIBootReceiver.class);
		PackageManager pm = getPackageManager();
		// DONT_KILL_APP lets the component state change without the system killing the running
		// process; both receivers are enabled before the hourly alarm is scheduled.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName receiver1 = new ComponentName(this, NIAlarmReceiver.class);
		pm.setComponentEnabledSetting(receiver1,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		NIAlarmReceiver.scheduleHourlyAlarm(this);


		lifecycleCallbacks = new SessionLifecycleCallbacks(this);
		registerActivityLifecycleCallbacks(lifecycleCallbacks);

		GdprManager.initState();

		// Runs on the pool so deleting cached share files does not hold up startup on the main
		// thread.
		AppExecutors.threadPool.execute(PaintUtils::clearShareCache);

		CrashGuard.installGuard();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (lifecycleCallbacks != null) {
			unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			lifecycleCallbacks = null;
		}
	}

	public static void showRewardAdForCoins(final FCBaseAdsActivity activity) {
		// Repeated taps inside the fast-click window are dropped, so one tap requests one ad.
		if (NetUtil.isFastClick()) return;

		activity.showRewardAd(() -> {
			// Posting to the main handler runs the coin grant and analytics on the main thread
			// whichever thread the ad callback arrives on; success adds 20 coins and counts one
			// claim, while failure only reports.
			AppExecutors.mainHandler.post(() -> {
				CoinManager.getInstance().addCoins(20);
				Analytics2.increaseAdsCoinClaimCount();
			});
		}, () -> {
			AppExecutors.mainHandler.post(() -> {
				Analytics2.showRewardFailed(activity);
			});
		}, true);
	}

	public int startedActivityCount = 0;


}
