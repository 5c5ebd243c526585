/*
 * Robolectric tests of the app's hourly reminder, its re-arming after boot, the in-app browser,
 * clean-up of shared copies, remote config defaults and thumbnail loading, each against a freshly
 * reset app process. Reminder tests set the local hour by swapping the default time zone. They
 * then fire the next scheduled alarm and poll WorkManager until the work it queued has finished,
 * before reading posted notifications and preferences. tearDown puts the original zone back, so
 * one test's clock never leaks into the next.
 */
package jobs.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.config.RemoteConfigManager;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.framework.webview.FCWebViewActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;
import jobs.account.FreshProcess;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReminderAndBrowserTest {
    /**
     * Captured when the test object is built, before any localHour call changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FreshProcess.reset();
        // The alarm's broadcast starts the app's process.
        AppHost.startProcess();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Puts the device's local clock at the given hour of today. */
    private static void localHour(int hour) {
        // Hour of the day in UTC, from epoch milliseconds: 3600000 ms per hour, modulo 24.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // Worked example: wanting 12 at 15 UTC gives (12 - 15) % 24 = -3, then (-3 + 24) % 24 =
        // 21; the double modulo turns Java's negative remainder into 0 to 23.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        // Offsets above 12 wrap to negative, keeping the zone within -11 to +12 hours: 21 becomes
        // -3, i.e. UTC-3, which is 12 locally; minutes stay as UTC has them.
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "T5"));
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The hourly alarm goes off: its broadcast reaches NIAlarmReceiver, which runs the worker. */
    private void fireAlarm() throws Exception {
        // Count taken before firing, so work finished by an earlier alarm cannot satisfy the wait
        // below.
        int before = WorkManager.getInstance(app).getWorkInfosByTag("AppContentPushTag").get().size();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        AppHost.onMain(() -> shadowOf(alarms()).fireAlarm(alarm));
        // The worker runs on WorkManager's thread, until this alarm's work has finished.
        AppHost.waitFor("the reminder work", () -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("AppContentPushTag").get();
                // Needs both a new entry and every entry, older ones included, in a finished state
                // (succeeded, failed or cancelled).
                return work.size() > before && work.stream().allMatch(w -> w.getState().isFinished());
            } catch (Exception e) {
                // Wrapped because the lambda cannot throw the checked exceptions of Future.get.
                throw new AssertionError(e);
            }
        });
    }

    private List<Notification> posted() {
        // Every notification the shadow manager holds, including ones posted by earlier fireAlarm
        // calls in the same test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    // K1: the hourly alarm at noon posts the day's reminder on its channel, opening MainActivity.
    @Test
    public void hourlyAlarmPostsTheDaysReminder() throws Exception {
        localHour(12);
        fireAlarm();
        List<Notification> notes = posted();
        assertEquals(1, notes.size());
        Notification note = notes.get(0);
        assertEquals("PushNotification", note.getChannelId());
        // The saved intent is the one the notification's PendingIntent was built from.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IS_NOTIFICATION", false));
        // The reminder text rotates over seven days: day 15 gives 15 % 7 + 1 = 2, so
        // push_2_title_str; the result is always 1 to 7.
        int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) % 7 + 1;
        // The resource id is looked up by name through reflection on R.string, since the field
        // name is built at run time.
        String title = app.getString(R.string.class.getField("push_" + day + "_title_str").getInt(null));
        // The notification's custom RemoteViews layout is inflated here so its title TextView can
        // be read.
        View shown = note.contentView.apply(app, null);
        assertEquals(title, ((TextView) shown.findViewById(R.id.push_notification_title_tv)).getText().toString());
        // A successful post records a non-zero time, which the next test relies on to refuse a
        // second post.
        assertTrue(PrefsHelper.getLong("Push", "LAST_PUSH_TIME", 0L) > 0);
    }

    // K1 refusals: a second reminder the same day, and an hour outside 09:00-21:59, post nothing.
    @Test
    public void noSecondReminderADayNorAtNight() throws Exception {
        localHour(12);
        fireAlarm();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        fireAlarm();
        assertEquals(0, posted().size());
        // Reset so that a refusal at 03:00 cannot come from the once-a-day rule; the last check
        // shows it stayed 0, so nothing was posted or recorded.
        PrefsHelper.putLong("Push", "LAST_PUSH_TIME", 0L);
        localHour(3);
        fireAlarm();
        assertEquals(0, posted().size());
        assertEquals(0L, PrefsHelper.getLong("Push", "LAST_PUSH_TIME", 0L));
    }

    // K2: after a reboot the hourly alarm is armed again.
    @Test
    public void bootRearmsTheHourlyAlarm() {
        // Removes whatever the app's start armed, so the alarm found later can only come from the
        // boot broadcast.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            alarms().cancel(alarm.operation);
        }
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
        // Restricted to the app's package, so only its own receivers get the broadcast.
        AppHost.onMain(() -> app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName())));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(3600000L, alarm.getIntervalMs());
        assertEquals("push_action", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    /** The WebView's request for the page itself (mainFrame) or for one of its parts. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Every method of the proxy returns the same boolean, so it can answer isForMainFrame; the
        // client under test must ask nothing else of it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    // L1: the browser shows the given page and title; a failed load shows the error view, retry reloads.
    @Test
    public void browserShowsPageAndRetriesAfterAnError() {
        Intent intent = new Intent(app, FCWebViewActivity.class).putExtra("url", "https://example.invalid/help").putExtra("title", "Help");
        FCWebViewActivity[] web = new FCWebViewActivity[1];
        AppHost.onMain(() -> web[0] = Robolectric.buildActivity(FCWebViewActivity.class, intent).setup().get());
        AppHost.onMain(() -> {
            FCWebViewActivity activity = web[0];
            assertEquals("Help", ((TextView) activity.findViewById(R.id.tv_webview_title)).getText().toString());
            assertEquals("https://example.invalid/help", shadowOf(activity.webView).getLastLoadedUrl());
            // A failed picture of the page leaves the page up.
            shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, request(false), (WebResourceError) null);
            shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
            assertEquals(View.VISIBLE, activity.webView.getVisibility());
            // Offline, the WebView reports the failed load, and then that it finished.
            shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, request(true), (WebResourceError) null);
            shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
            assertEquals(View.VISIBLE, activity.networkErrorView.getVisibility());
            assertEquals(View.INVISIBLE, activity.webView.getVisibility());
            // Without the retry the error view would stay up after the next finish.
            activity.networkErrorRetryView.performClick();
            // Retry loads the same URL again, as the shadow's last loaded URL shows.
            assertEquals("https://example.invalid/help", shadowOf(activity.webView).getLastLoadedUrl());
            // A finish with no new error in between puts the page back and hides the error view.
            shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.url);
            assertEquals(View.VISIBLE, activity.webView.getVisibility());
            assertEquals(View.INVISIBLE, activity.networkErrorView.getVisibility());
        });
    }

    // M4: shared copies left in ShareCommon are deleted when MainActivity is destroyed.
    @Test
    public void shareCopiesAreClearedOnMainDestroy() throws Exception {
        org.robolectric.android.controller.ActivityController<?> main = AppHost.launch();
        // The clean-up of the app's start has run.
        AppHost.waitFor("the start's clean-up", () -> AppExecutors.threadPool.getActiveCount() == 0 && AppExecutors.threadPool.getQueue().isEmpty());
        // Created only after the start's clean-up has finished, so only destroy can remove it; a
        // clean-up running later would make the final wait pass for the wrong reason.
        File copy = new File(PaintUtils.getShareDir(), "share.png");
        assertTrue(copy.createNewFile());
        AppHost.onMain(main::destroy);
        AppHost.waitFor("the copy deleted", () -> !copy.exists());
    }

    // M1: from the first screen's start remote config holds the app's defaults; a key it lacks
    // gives the caller's default.
    @Test
    public void remoteConfigReadsTheAppDefaults() throws Exception {
        AppHost.launch();
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // The fallbacks differ from the expected values, so each check passes only when the app's
        // defaults were read.
        assertTrue(config.getBoolean("ads_after_splash_video_enable", false));
        assertEquals(120L, config.getLong("ads_native_limit_interval_secondtime", 5L));
        // A key the defaults lack returns the caller's fallback, 7.
        assertEquals(7L, config.getLong("no_such_key", 7L));
    }

    // M3: the library's thumbnails load through the app's Glide model loader, which renders the
    // asset into an SvgPreview picture.
    @Test
    public void artPreviewsLoadFromAssets() throws Exception {
        android.app.Activity main = AppHost.launch().get();
        // Runs two seconds of main-looper time so posted layout and loading work can start.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        File previews = new File(PaintUtils.getAppDir(), "SvgPreview");
        AppHost.waitFor("a preview shown", () -> {
            View root = main.getWindow().getDecorView();
            // Measured and laid out at 1080 by 1920 on every poll, so list items are bound and
            // their images set.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            boolean drawn = false;
            // Each focusable view is searched for a preview_iv child; one holding a BitmapDrawable
            // counts as drawn.
            for (View v : root.getFocusables(View.FOCUS_DOWN)) {
                View preview = v.findViewById(R.id.preview_iv);
                drawn |= preview instanceof android.widget.ImageView && ((android.widget.ImageView) preview).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            }
            String[] files = previews.list();
            // Also requires at least one file in SvgPreview; list() returns null when the
            // directory does not exist.
            return drawn && files != null && files.length > 0;
        });
    }
}
