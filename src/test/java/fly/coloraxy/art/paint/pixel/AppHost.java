package fly.coloraxy.art.paint.pixel;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import androidx.work.impl.WorkManagerImpl;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of starting the app under Robolectric, shared by the start class and the tests.
 * Robolectric runs the manifest's FCApplication itself; what a device would add is done here.
 * Classes that use it run in LooperMode INSTRUMENTATION_TEST: the main thread is a thread of its
 * own that loops, as on a device, so that FCApplication's CrashGuard can run its nested
 * Looper.loop() there; the test thread hands the app's work to it through onMain.
 */
public final class AppHost {
    private static Application started;

    private AppHost() {
    }

    /** Runs the given code on the main thread, as the app's own code runs, and waits for it. */
    public static void onMain(Runnable code) {
        startProcess();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(code);
    }

    /**
     * The device's part of a process start that Robolectric leaves out, once for each test's
     * application: the manifest's content providers are created on the main thread (a new process
     * has no WorkManager yet), and the test goes on only once the main thread runs messages again,
     * that is inside CrashGuard's loop.
     */
    public static void startProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (started == app) {
            return;
        }
        started = app;
        CountDownLatch running = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
            try {
                for (ProviderInfo provider : app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.countDown();
        });
        await(() -> running.getCount() == 0, "the main thread's loop");
    }

    /** Waits, at most 20 s, until the condition holds. */
    public static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The splash clip is a device's media: the media player is told its length, and that its
     * first frame is drawn as soon as it plays.
     */
    public static void registerSplashClip() {
        Application app = RuntimeEnvironment.getApplication();
        Uri clip = Uri.parse("android.resource://" + app.getPackageName() + "/2131689472");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), info);
    }

    /** Starts the launcher activity as the launcher would. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        registerSplashClip();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        onMain(() -> started.add(Robolectric.buildActivity(main, launch).setup()));
        ShadowLooper.idleMainLooper();
        return started.get(0);
    }
}
