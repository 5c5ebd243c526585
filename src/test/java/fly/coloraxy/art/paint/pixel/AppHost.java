package fly.coloraxy.art.paint.pixel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of starting the app under Robolectric, shared by the start class and the tests.
 * Robolectric runs the manifest's FCApplication itself; what a device would add is done here.
 * Classes that use it run in LooperMode INSTRUMENTATION_TEST: the main thread is a thread of its
 * own that loops, as on a device, so that FCApplication's CrashGuard can run its nested
 * Looper.loop() there; the test thread hands the app's work to it through onMain.
 */
public final class AppHost {
    /** Thrown on the main thread to hand it back to the test. */
    public static final class HandBack extends RuntimeException {
    }

    private AppHost() {
    }

    /** Runs the given code on the main thread, as the app's own code runs, and waits for it. */
    public static void onMain(Runnable code) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(code);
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
