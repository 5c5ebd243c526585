/*
 * Test helpers that drive a Robolectric-hosted app from the test thread. onMain and get hand code
 * to the main thread through the instrumentation and wait for it; waitFor polls a condition there;
 * click, dialogView, playSplashToEnd and launch are built on these. startProcess must run before
 * any such work, and onMain calls it first, so every helper that goes through onMain does. The
 * only shared state is the application already started, which limits the process-start work to one
 * run per test application.
 */
package fly.coloraxy.art.paint.pixel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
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
    /**
     * The application that startProcess last ran for; a different object means a new test
     * application that needs its own start.
     */
    private static Application started;

    private AppHost() {
    }

    /** Runs the given code on the main thread, as the app's own code runs, and waits for it. */
    public static void onMain(Runnable code) {
        startProcess();
        // runOnMainSync blocks the test thread until the code has run on the main looper's thread.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(code);
    }

    /**
     * The device's part of a process start that Robolectric leaves out, once for each test's
     * application: the manifest's content providers are created on the main thread (a new process
     * has no WorkManager yet, and its Choreographer waits for no lost frame), and the test goes on
     * only once the main thread runs messages again, that is inside CrashGuard's loop.
     */
    public static void startProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (started == app) {
            return;
        }
        started = app;
        // Counted down by the posted task, which tells the test thread that the main looper is
        // running messages.
        CountDownLatch running = new CountDownLatch(1);
        // Sent as an asynchronous message, which a traversal's barrier (see below) does not hold back.
        Handler.createAsync(Looper.getMainLooper()).post(() -> {
            // Robolectric empties the main queue between tests while the looper runs on. When the
            // last test's views ask for a frame in between, the frame and their traversals' barriers
            // are dropped but the main Choreographer still waits for that frame, holding their
            // traversals, so the next barrier would hold back every message for good. A new
            // process's Choreographer waits for nothing: such a stale state is cleared, as
            // Robolectric's own reset does, with the barriers whose traversals it held.
            Choreographer frames = Choreographer.getInstance();
            Handler frameHandler = ReflectionHelpers.getField(frames, "mHandler");
            // The frame state counts as stale when the Choreographer believes a frame is
            // scheduled, yet its handler holds no message with the what codes 0 or 1 that could
            // deliver one.
            if (ReflectionHelpers.<Boolean>getField(frames, "mFrameScheduled")
                    && !frameHandler.hasMessages(0) && !frameHandler.hasMessages(1)) {
                ReflectionHelpers.callInstanceMethod(Shadow.extract(frames), "resetState");
                List<Integer> barriers = new ArrayList<>();
                // Walks the main queue's private message list. A message with no target is a sync
                // barrier, and its arg1 holds the token that removeSyncBarrier needs.
                for (Message m = ReflectionHelpers.getField(Looper.myQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    if (m.getTarget() == null) {
                        barriers.add(m.arg1);
                    }
                }
                // Tokens are collected first and removed afterwards, so the list being walked is
                // not changed mid-walk.
                for (int token : barriers) {
                    Looper.myQueue().removeSyncBarrier(token);
                }
            }
            // With both static WorkManager instances null, the next initialisation builds a new
            // instance instead of finding the previous test's.
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
            try {
                // Each provider that the package manager lists for the app's own package is
                // created from its class name and its ProviderInfo. A class that cannot be found,
                // or a missing package, stops the start with an IllegalStateException.
                for (ProviderInfo provider : app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.countDown();
        });
        try {
            // Waits at most 30 s. On timeout, the error carries the main thread's stack, showing
            // where that thread is stuck rather than where the test waited.
            if (!running.await(30, TimeUnit.SECONDS)) {
                AssertionError stuck = new AssertionError("the main thread does not run; it is at:");
                stuck.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
                throw stuck;
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the given code on the main thread and gives back what it returns. */
    public static <T> T get(Supplier<T> code) {
        // The list carries the value out of the lambda. onMain returns only after the code has
        // run, so the list then holds the one value.
        List<T> out = new ArrayList<>();
        onMain(() -> out.add(code.get()));
        return out.get(0);
    }

    /**
     * Lets the main thread and the app's own threads work until the condition, checked on the
     * main thread, holds (at most 30 s).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Each check runs on the main thread. Between checks the test thread sleeps 50 ms, letting
        // other threads work, then lets the main looper run what is due.
        while (!get(condition::getAsBoolean)) {
            // The deadline is tested only after a false check, so the condition is always checked
            // at least once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // A last idle after success runs the messages that are still due once the condition has
        // become true.
        ShadowLooper.idleMainLooper();
    }

    /** A user's tap on the view; the main thread then runs for a second, past any fast-click window. */
    public static void click(View view) {
        onMain(view::performClick);
        // Advancing the main looper's clock by a second also runs any delayed messages the click
        // posted within that second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The view with the given id in the showing dialog that was shown last. */
    public static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    /** The window system creates the window's video surfaces; the splash clip then plays to its end. */
    public static void playSplashToEnd(Activity activity) {
        onMain(() -> createSurfaces(activity.getWindow().getDecorView()));
        // Two seconds of main-looper time cover the 1000 ms clip set up in registerSplashClip.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Walks the view tree depth first. For every SurfaceView, the fake holder calls each
     * registered callback's surfaceCreated, as the window system would once the surface exists;
     * other leaf views are skipped.
     */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The splash clip is a device's media: the media player is told its length, and that its
     * first frame is drawn as soon as it plays.
     */
    public static void registerSplashClip() {
        Application app = RuntimeEnvironment.getApplication();
        // As a data source, this URI has to equal the one the app plays, or the media info below
        // does not apply.
        Uri clip = Uri.parse("android.resource://" + app.getPackageName() + "/2131689472");
        // A 1000 ms clip with no preparation delay; the rendering-start info arrives 1 ms into
        // playback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), info);
    }

    /** Starts the launcher activity as the launcher would. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Registered before the activity starts, so the splash player finds the clip's info when
        // it is given its data source.
        registerSplashClip();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launcher intent's component, so the run follows
        // whatever the manifest declares as the launcher.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        // setup runs create, start, post-create, resume and visible on the main thread; the
        // controller is carried out through the list.
        onMain(() -> started.add(Robolectric.buildActivity(main, launch).setup()));
        ShadowLooper.idleMainLooper();
        return started.get(0);
    }
}
