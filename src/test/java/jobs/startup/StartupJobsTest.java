/*
 * Robolectric tests that drive the app from process start to its first screens and check what each
 * step leaves behind: enabled receivers, alarms, stored preferences, started activities, dialogs,
 * broadcasts and analytics events. Under the instrumentation-test looper mode the test body runs
 * on its own thread, so every activity build, click and lifecycle change is handed to the main
 * thread through AppHost.onMain, and the main looper is then idled so posted work finishes before
 * anything is asserted. MainActivity is started through start or launch, and other screens through
 * build, from the intent MainActivity itself asked for. Preferences and the AdManager and
 * RemoteConfigManager singletons are shared state, so tests reset or restore what they change.
 */
package jobs.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.microsoft.appcenter.AppCenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.ads.huawei.AdManager;
import app.camera.edit.storage.ActivityHelper;
import app.config.RemoteConfigManager;
import app.event.EventBus;
import app.event.EventListener;
import app.paint.util.CrashGuard;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;
import fly.coloraxy.art.paint.pixel.AppHost;
import jobs.account.FreshProcess;
import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.gdpr.FCGdprReadActivity;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.policy.PolicyActivity;
import fly.coloraxy.art.paint.pixel.modules.push.receiver.NIAlarmReceiver;
import fly.coloraxy.art.paint.pixel.modules.push.receiver.NIBootReceiver;

/** Jobs A1-A12 and K3: start-up, consent, policy, session, language, exit, push click. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartupJobsTest {
    /**
     * The Robolectric application, fetched again before each test; system services, the package
     * manager and shadows are all read through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each one begins from the state FreshProcess.reset leaves
        // rather than from the previous test's.
        FreshProcess.reset();
    }

    /** Starts MainActivity with the given intent, as Android does for the launcher or a notification. */
    private ActivityController<MainActivity> start(Intent intent) {
        // Called before every MainActivity build in this class, so the screen built below finds
        // the splash clip registered.
        AppHost.registerSplashClip();
        // A list collects the controller because the lambda cannot assign a local variable and
        // runs on the main thread, not on the test thread.
        List<ActivityController<MainActivity>> started = new ArrayList<>();
        // setup() takes the activity through create, start and resume, as the system does when it
        // opens a screen.
        AppHost.onMain(() -> started.add(Robolectric.buildActivity(MainActivity.class, intent).setup()));
        // Drains what the new screen posted to the main looper, so callers see it fully started.
        ShadowLooper.idleMainLooper();
        // Holds only if onMain ran the lambda before returning; an empty list would throw
        // IndexOutOfBoundsException here.
        return started.get(0);
    }

    private ActivityController<MainActivity> launch() {
        // The package manager's launcher intent, the same one a home-screen tap sends.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The country of the device's SIM card. */
    private void simCountry(String iso) {
        // Must be set before launch(), because the consent checks in the tests below read it when
        // MainActivity starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    /**
     * Same pattern as start, for any activity type; only the built activity is returned, not its
     * controller, so its lifecycle can't be stepped further.
     */
    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        List<T> built = new ArrayList<>();
        AppHost.onMain(() -> built.add(Robolectric.buildActivity(cls, intent).setup().get()));
        ShadowLooper.idleMainLooper();
        return built.get(0);
    }

    // A1: process start enables the receivers, arms the hourly alarm, starts AppCenter, stores
    // the region (en-US: outside) and runs the crash guard's loop on the main thread.
    @Test
    public void processStartSetsUpServicesAndGuard() {
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, NIBootReceiver.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, NIAlarmReceiver.class)));
        // peekNextScheduledAlarm gives the earliest pending alarm; its repeat interval must be
        // exactly one hour.
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().interval);
        assertTrue(AppCenter.isConfigured());
        // 0 is what the default en-US setup stores; the German test below expects 1 in the same
        // key.
        assertEquals(0, PrefsHelper.getInt("gdpr_sp", "GdprUserState", -1));
        AtomicBoolean guarded = new AtomicBoolean();
        // A task posted to the main looper that records whether CrashGuard appears on its own
        // stack, which holds only if the guard's loop is the one dispatching it.
        new Handler(Looper.getMainLooper()).post(() -> guarded.set(Arrays.toString(Thread.currentThread().getStackTrace()).contains(CrashGuard.class.getName())));
        // Runs the posted task before its result is read.
        ShadowLooper.idleMainLooper();
        assertTrue(guarded.get());
    }

    // A2: the version record holds the first install; after an update (the record still names the
    // older version) the process start moves it to "last" and runs the upgrade hook, which drops
    // the rendered previews.
    @Test
    public void versionChangeIsRecordedAndRunsUpgrade() throws Exception {
        // The version record lives in a preferences file named after the process, so it matches
        // the name the application code builds.
        String file = BaseApplication.getProcessName() + "_update_info";
        long code = ActivityHelper.getVersionCode();
        // On a first install the current version code is stored as both first and current.
        assertEquals(code, PrefsHelper.getLong(file, "UPDATE_FIRST_VERSION", -1L));
        assertEquals(code, PrefsHelper.getLong(file, "UPDATE_CURRENT_VERSION", -1L));
        File preview = new File(PaintUtils.getAppDir() + "/SvgPreview/cli_people_5_057_1_3_1.png");
        preview.getParentFile().mkdirs(); // the Library may have made the folder already
        // createNewFile returns false if the file is already there, so this asserts that the file
        // now exists for its removal to be watched.
        assertTrue(preview.createNewFile());
        // Makes the record name an older version; with code 10, for example, it now says 9, and
        // after the attach below last is 9, current 10 and first still 10.
        PrefsHelper.putLong(file, "UPDATE_CURRENT_VERSION", code - 1);
        try {
            // The system attaches the updated app's process.
            new FCApplication().attachBaseContext(app.getBaseContext());
        } finally {
            // Restores the static instance to the test's application whatever the attach did, so
            // later code and tests still reach it.
            BaseApplication.instance = (BaseApplication) app;
        }
        assertEquals(code - 1, PrefsHelper.getLong(file, "UPDATE_LAST_VERSION", -1L));
        assertEquals(code, PrefsHelper.getLong(file, "UPDATE_CURRENT_VERSION", -1L));
        assertEquals(code, PrefsHelper.getLong(file, "UPDATE_FIRST_VERSION", -1L));
        // Polled rather than asserted at once, because the previews are dropped after the attach
        // has already returned.
        AppHost.waitFor("the previews dropped", () -> !preview.exists());
    }

    // A3: a known crash on the guarded looper is swallowed and the loop goes on; any other is
    // rethrown. Robolectric's main looper takes every crash itself before the guard could, so the
    // guard's loop, as FCApplication posts it, runs here on a looper thread of the test's.
    @Test
    public void crashGuardSwallowsKnownAndRethrowsOthers() throws Exception {
        // Carries the guard's loop runnable out of the main-thread lambda.
        List<Runnable> guard = new ArrayList<>();
        AppHost.onMain(() -> {
            // Clearing the flag lets installGuard post its loop again even though the process
            // start already did.
            CrashGuard.installed = false;
            CrashGuard.installGuard();
            // Reads the head of the main message queue by reflection; this assumes the guard's
            // post is the first message waiting there.
            Message posted = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
            guard.add(posted.getCallback());
            // Removes the loop from the main queue so only the test's thread runs it.
            new Handler(Looper.getMainLooper()).removeCallbacks(posted.getCallback());
        });
        AtomicBoolean after = new AtomicBoolean();
        AtomicReference<Throwable> rethrown = new AtomicReference<>();
        Thread looper = new Thread(() -> {
            // The thread gets its own looper, and the guard's loop, run on this thread, takes its
            // messages from it.
            Looper.prepare();
            Handler handler = new Handler(Looper.myLooper());
            handler.post(() -> {
                // This message and the next are the two known crashes, matched by their text, that
                // the guard must swallow.
                throw new IllegalStateException("Fragment LibraryFragment{1} not attached to a context.");
            });
            handler.post(() -> {
                throw new AndroidRuntimeException("Results have already been set");
            });
            // Only reached if the loop goes on after both known crashes.
            handler.post(() -> after.set(true));
            handler.post(() -> {
                // Not a known crash, so the guard must rethrow it, which ends the loop.
                throw new IllegalArgumentException("unknown crash");
            });
            try {
                // Blocks while the guard loops; it returns only by throwing, and that throwable is
                // kept for the assertions.
                guard.get(0).run();
            } catch (Throwable t) {
                rethrown.set(t);
            }
        });
        // A guard that swallowed everything would loop on for good.
        looper.setDaemon(true);
        // Stops the looper shadow from reporting the crashes as test failures while the thread
        // runs; the finally puts the default back for later tests.
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        try {
            looper.start();
            // The 10 s limit keeps a guard that never rethrows from hanging the test; the
            // assertions below then fail instead.
            looper.join(10000);
        } finally {
            ShadowPausedLooper.setIgnoreUncaughtExceptions(false);
        }
        assertTrue(after.get());
        assertTrue(rethrown.get() instanceof IllegalArgumentException);
        assertEquals("unknown crash", rethrown.get().getMessage());
    }

    // A4: four tabs with their icons, the clip's first frame as still, playback hiding the still.
    @Test
    public void mainScreenShowsTabsAndPlaysSplash() {
        // An odd 9 by 16 size lets the still be identified later by its dimensions alone.
        Bitmap frame = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        // Registers this bitmap as the frame at time 0 for that android.resource URI, so the media
        // retriever returns it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/2131689472")), 0, frame);
        MainActivity main = launch().get();
        AppHost.onMain(() -> {
            TabLayout tabs = main.findViewById(R.id.main_bottom_tl);
            assertEquals(4, tabs.getTabCount());
            String[] titles = {"Library", "Explore", "My Art", "Settings"};
            for (int i = 0; i < 4; i++) {
                View custom = tabs.getTabAt(i).getCustomView();
                assertEquals(titles[i], ((TextView) custom.findViewById(R.id.tab_tv)).getText().toString());
                // Tab 0 is selected at start, so it shows its selected icon; the other three show
                // their normal icons.
                int icon = i == 0 ? main.selectedTabIcons[0] : main.normalTabIcons[i];
                assertEquals(icon, shadowOf(((ImageView) custom.findViewById(R.id.tab_iv)).getDrawable()).getCreatedFromResId());
            }
            ImageView still = main.findViewById(R.id.iv_bg);
            Bitmap shown = ((BitmapDrawable) still.getDrawable()).getBitmap();
            assertEquals(9, shown.getWidth());
            assertEquals(16, shown.getHeight());
            assertEquals(View.VISIBLE, still.getVisibility());
            // Gives the window's views surfaces so the video view can start playback.
            AppHost.createSurfaces(main.getWindow().getDecorView());
        });
        // Advances the main looper 100 ms, enough for playback to start in this test.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppHost.onMain(() -> {
            assertTrue(main.videoView.mediaPlayer.isPlaying());
            // Once the clip plays, the still behind it is hidden.
            assertEquals(View.GONE, main.findViewById(R.id.iv_bg).getVisibility());
        });
    }

    // A5: where consent applies (SIM in France), the clip's end opens the policy screen for 1004.
    @Test
    public void splashEndOpensPolicyWhileDue() {
        // A French SIM puts the device where consent applies, so the policy is due when the clip
        // ends.
        simCountry("fr");
        MainActivity main = launch().get();
        AppHost.playSplashToEnd(main);
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PolicyActivity.class.getName(), next.intent.getComponent().getClassName());
        // MainActivity matches the policy result by this request code.
        assertEquals(1004, next.requestCode);
        assertFalse(main.splashVideoPlaying);
        assertEquals(View.GONE, main.videoView.getVisibility());
    }

    // A5 on a Turkish device: the SIM's "it" is Italy, where consent applies, in any language.
    @Test
    @Config(qualifiers = "tr-rTR")
    public void turkishDeviceReadsTheSimCountry() {
        // The device locale is Turkish while the SIM says Italy; the SIM country alone must
        // decide.
        simCountry("it");
        MainActivity main = launch().get();
        AppHost.playSplashToEnd(main);
        assertEquals(PolicyActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // A6: accepting the policy stores the consent and closes the policy screen.
    @Test
    public void policyAcceptStoresConsent() {
        simCountry("fr");
        MainActivity main = launch().get();
        AppHost.playSplashToEnd(main);
        // Built from the very intent MainActivity started, so it carries whatever extras
        // MainActivity passed.
        PolicyActivity policy = build(PolicyActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        AppHost.onMain(() -> policy.findViewById(R.id.policy_allow_btn).performClick());
        assertTrue(PrefsHelper.getBoolean("sp_key_policy_accept", false));
        assertTrue(policy.isFinishing());
        // With consent stored, the policy is no longer due.
        assertFalse(ActivityHelper.shouldShowPolicyDialog());
    }

    // A6 refusal: rejecting returns the reject flag, and MainActivity closes the app on it.
    @Test
    public void policyRejectClosesTheApp() {
        simCountry("fr");
        MainActivity main = launch().get();
        AppHost.playSplashToEnd(main);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        PolicyActivity policy = build(PolicyActivity.class, asked.intent);
        AppHost.onMain(() -> policy.findViewById(R.id.policy_reject_btn).performClick());
        assertTrue(policy.isFinishing());
        Intent result = shadowOf(policy).getResultIntent();
        // Refusal also returns RESULT_OK; the reject flag travels inside the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        // Hands the policy's result back to MainActivity, as the system would when the policy
        // screen closes.
        AppHost.onMain(() -> shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result));
        assertTrue(main.isFinishing());
        // Refusing stores no consent.
        assertFalse(PrefsHelper.getBoolean("sp_key_policy_accept", false));
    }

    // A7: a German locale at process start stores the consent region and makes the policy due.
    @Test
    @Config(qualifiers = "de-rDE")
    public void germanLocaleIsInConsentRegion() {
        // The locale is set by the qualifier before the process start, so the region is already
        // stored when the test begins.
        assertEquals(1, PrefsHelper.getInt("gdpr_sp", "GdprUserState", -1));
        assertTrue(ActivityHelper.shouldShowPolicyDialog());
    }

    // A8: the GDPR page loads the URL it is given; continue closes it.
    @Test
    public void gdprPageShowsItsUrl() {
        String url = "file:///android_asset/gdpr.html";
        FCGdprReadActivity page = build(FCGdprReadActivity.class, new Intent(app, FCGdprReadActivity.class).putExtra("url", url));
        AppHost.onMain(() -> {
            // The shadow WebView records the last URL given to loadUrl.
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            page.findViewById(R.id.tv_gdpr_continue).performClick();
        });
        assertTrue(page.isFinishing());
    }

    // A9: the clip's end shows the Instagram guide; back from a paint screen, the next prompt
    // (the preloaded interstitial) comes when MainActivity resumes.
    @Test
    public void returnFromPaintShowsNextPrompt() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        AppHost.playSplashToEnd(main);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide.findViewById(R.id.ins_guide_btn_tv));
        assertTrue(guide.isShowing());
        // Zero means no interstitial has been shown yet in this process.
        assertEquals(0L, AdManager.getInstance().lastInterstitialTime);
        AppHost.onMain(() -> {
            guide.dismiss();
            // Stands in for opening a paint screen with request code 1001; the pause and stop then
            // mimic MainActivity going to the background.
            main.startActivityForResult(new Intent(main, NumberPaintActivity.class), 1001);
            controller.pause().stop();
        });
        Intent paint = shadowOf(main).getNextStartedActivityForResult().intent;
        AppHost.onMain(() -> {
            // A cancelled result with no data, as when the user backs out of painting.
            shadowOf(main).receiveResult(paint, Activity.RESULT_CANCELED, null);
            controller.restart().resume();
        });
        ShadowLooper.idleMainLooper();
        // A nonzero time shows the interstitial was shown on the return.
        assertTrue(AdManager.getInstance().lastInterstitialTime > 0);
        // The deferred start work has run by the time the screen resumed.
        assertFalse(main.pendingInit);
    }

    // A10: a session start applies the fetched remote config, sends the foreground broadcast and
    // event; the last screen stopping sends the background ones.
    @Test
    public void sessionStartAndEndAreAnnounced() {
        List<String> events = new ArrayList<>();
        EventListener listener = (event, params) -> events.add(event);
        EventBus.subscribe("notification_session_start", listener);
        EventBus.subscribe("notification_session_end", listener);
        // Cleared first, so a non-null config afterwards proves the launch applied one.
        RemoteConfigManager.getInstance().config = null;
        try {
            ActivityController<MainActivity> controller = launch();
            assertNotNull(RemoteConfigManager.getInstance().config);
            // The config reports where this key's value came from; REMOTE means the fetched values
            // were applied.
            assertEquals("REMOTE", RemoteConfigManager.getInstance().config.getSource("ads_show_random"));
            assertEquals(Arrays.asList("notification_session_start"), events);
            AppHost.onMain(() -> controller.pause().stop());
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("notification_session_start", "notification_session_end"), events);
            List<String> actions = new ArrayList<>();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                actions.add(sent.getAction());
            }
            // Order is checked by index: the background broadcast must come after the foreground
            // one.
            assertTrue(actions.toString(), actions.indexOf("APP_ENTER_FOREGROUND") >= 0
                    && actions.indexOf("APP_ENTER_BACKGROUND") > actions.indexOf("APP_ENTER_FOREGROUND"));
        } finally {
            // Unsubscribed in finally, so the listener does not outlive the test whether it passes
            // or fails.
            EventBus.unsubscribe(listener);
        }
    }

    // A10: back in the app after the offer's interval, the more-coins offer comes on about half of
    // the returns (the app's own draw), and a return never throws.
    @Test
    public void returnToTheAppOffersMoreCoins() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        AppHost.playSplashToEnd(main);
        // With about an even chance per return, forty returns all without an offer happen about
        // once in 2 to the 40th runs.
        for (int i = 0; i < 40; i++) {
            long offered = AdManager.getInstance().lastInterstitialLoadTime;
            Dialog before = ShadowDialog.getLatestDialog();
            AppHost.onMain(() -> controller.pause().stop());
            // Advances 200 s of looper time while away, taken as longer than the offer's interval.
            ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
            AppHost.onMain(() -> controller.restart().resume());
            ShadowLooper.idleMainLooper();
            // A changed load time marks the return on which the offer was made.
            if (AdManager.getInstance().lastInterstitialLoadTime != offered) {
                Dialog offer = ShadowDialog.getLatestDialog();
                // The offer must be a new dialog, not the one shown before the app was left, and
                // it must be showing.
                assertTrue(offer != before && offer.isShowing());
                assertNotNull(offer.findViewById(R.id.success_coin_description_tv));
                return;
            }
        }
        throw new AssertionError("no return offered more coins");
    }

    // A11: the saved language (2 = German) is applied by each screen as it is created.
    @Test
    public void savedLanguageIsApplied() {
        // Stored before launch, because each screen applies the language when it is created.
        PrefsHelper.putInt("sp_key_language_code", 2);
        MainActivity main = launch().get();
        assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
        PolicyActivity policy = build(PolicyActivity.class, new Intent(app, PolicyActivity.class));
        assertEquals("de", policy.getResources().getConfiguration().locale.getLanguage());
    }

    // A12: one back press only warns; a second within 2 s closes; one after 2 s warns again.
    @Test
    public void doubleBackExits() throws Exception {
        MainActivity main = launch().get();
        AppHost.onMain(main::onBackPressed);
        // The first press only shows the exit warning toast.
        assertEquals(app.getString(R.string.main_back_exit_content_str), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The app reads the wall clock, which here is the real one.
        Thread.sleep(2100);
        // More than 2 s after the last press, this one counts as a first press again and only
        // warns.
        AppHost.onMain(main::onBackPressed);
        assertFalse(main.isFinishing());
        // Within 2 s of the previous press, so the app closes.
        AppHost.onMain(main::onBackPressed);
        assertTrue(main.isFinishing());
    }

    // K3: opening MainActivity from the reminder logs the push click once: the events are
    // recorded and the flag is consumed.
    @Test
    public void notificationOpenLogsPushClick() throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Written in the same fixed-width UTC format as the stored events' timestamps, so a plain
        // string comparison orders them.
        String since = iso.format(new Date());
        // Keeps the events in AppCenter's store rather than sent.
        com.microsoft.appcenter.analytics.Analytics.pause();
        try {
            // The extras a reminder notification's intent carries.
            Intent fromPush = new Intent(app, MainActivity.class).putExtra("IS_NOTIFICATION", true).putExtra("jumpTo", 0);
            MainActivity main = start(fromPush).get();
            // The flag is removed from the intent once read, so the click is logged only once.
            assertFalse(main.getIntent().hasExtra("IS_NOTIFICATION"));
            // Events are written to AppCenter's store later, so the check polls until the push
            // event appears.
            AppHost.waitFor("the push open logged", () -> recordedEvents(since).contains("App_MainActivity_OnCreate From=Push"));
            List<String> logged = recordedEvents(since);
            assertTrue(logged.toString(), logged.contains("App_Local_Push_Clicked"));
            assertTrue(logged.toString(), logged.contains("App_MainActivity_OnCreate From=Push"));
            assertFalse(logged.toString(), logged.contains("App_MainActivity_OnCreate From=Launcher"));
        } finally {
            // Resumed in finally so analytics is not left paused for later tests.
            com.microsoft.appcenter.analytics.Analytics.resume();
        }
    }

    /** Events AppCenter has stored since the given time, as name and "key=value" properties. */
    private static List<String> recordedEvents(String since) {
        // Uses the application AppCenter was started with, so the database path is the one
        // AppCenter writes to.
        Application owner = ReflectionHelpers.getField(AppCenter.getInstance(), "mApplication");
        File file = owner.getDatabasePath("com.microsoft.appcenter.persistence");
        List<String> events = new ArrayList<>();
        // No database yet means nothing is stored, which yields an empty list rather than an
        // error.
        if (!file.exists()) {
            return events;
        }
        // Opened read-only; both the database and the cursor close when the block ends.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT log FROM logs", null)) {
            while (rows.moveToNext()) {
                JSONObject log = new JSONObject(rows.getString(0));
                // Fixed-width, zero-padded UTC timestamps sort as strings, so compareTo keeps only
                // events logged at or after the start time.
                if ("event".equals(log.optString("type")) && log.optString("timestamp").compareTo(since) >= 0) {
                    StringBuilder event = new StringBuilder(log.optString("name"));
                    JSONArray props = log.optJSONArray("typedProperties");
                    for (int i = 0; props != null && i < props.length(); i++) {
                        // Each property becomes " name=value", giving entries such as
                        // "App_MainActivity_OnCreate From=Push".
                        event.append(' ').append(props.getJSONObject(i).optString("name")).append('=').append(props.getJSONObject(i).optString("value"));
                    }
                    events.add(event.toString());
                }
            }
        } catch (JSONException e) {
            // A stored log that is not valid JSON fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        return events;
    }
}
