/*
 * Robolectric tests for the timed painting screen, where the test moves the clock itself by idling
 * the main looper for set spans. open() builds the screen from the intent the app's own start
 * method produces, and start() presses the start button of a new round's dialog. assertClock
 * compares the shown mm:ss with the seconds that should be left since the round began. The last
 * case runs PaintCountdownTimer on a HandlerThread of its own. FreshProcess.reset runs before each
 * test and PaintJobs.closeAll after it.
 */
package jobs.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.camera.edit.storage.ActivityHelper;
import app.coin.CoinManager;
import app.paint.export.ArtPercentUtil;
import app.prefs.PrefsHelper;
import app.ralvatix.ui.PaintCountdownTimer;
import app.ralvatix.ui.StartGuideDialogFragment;
import app.ralvatix.ui.SuccessDialogFragment;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;
import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;
import jobs.account.FreshProcess;

/** Jobs E1–E2: painting against the clock, with Robolectric's clock driven by the test. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TimingPaintJobsTest {
    private static final String BASE = "cli_people_1_002_2_1_0";
    private static final String PICTURE = "assets://People/" + BASE;
    /**
     * JUnit makes a new instance for each test, so the first open() builds the intent and any
     * later open in the same test reopens the same picture.
     */
    private Intent intent;

    @Before
    public void freshProcess() {
        FreshProcess.reset();
    }

    @After
    public void close() {
        PaintJobs.closeAll();
    }

    /** Launches the app, starts the timing screen with the app's own intent, waits for the picture. */
    private RalvaTixActivity open() throws Exception {
        if (intent == null) {
            intent = PaintJobs.startFromApp((main, entry) -> ActivityHelper.startRalvaTix(main, entry, false), BASE);
        }
        RalvaTixActivity paint = PaintJobs.build(RalvaTixActivity.class, intent);
        // The palette adapter and the loaded picture must both exist before the round is started.
        AppHost.waitFor("the palette", () -> paint.colorAdapter != null && paint.svgView.loaded);
        PaintJobs.frame(paint);
        return paint;
    }

    /** The start dialog of a new round: "Start" gives 60 s. */
    private void start(RalvaTixActivity paint) {
        // The start dialog is found by its fragment tag and exists only on a new round.
        Fragment start = paint.getSupportFragmentManager().findFragmentByTag("fragment_timing_paint_start_tag");
        assertTrue(start instanceof StartGuideDialogFragment);
        // rootView is the fragment's view; the button is clicked on the main thread, and the idle
        // then runs what the click posted.
        AppHost.onMain(() -> ((StartGuideDialogFragment) start).rootView.findViewById(R.id.start_btn_tv).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        String[] out = new String[1];
        // The text is read on the main thread and carried out through a one-slot array.
        AppHost.onMain(() -> out[0] = ((TextView) activity.findViewById(id)).getText().toString());
        return out[0];
    }

    /** Seconds the device's clock has run since the given time (frames move it on too). */
    private static int since(long startedAt) {
        // elapsedRealtime is the Robolectric clock, moved on by the test's looper idles and by
        // frames; integer division drops the fraction, so 5,999 ms gives 5.
        return (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }

    /** The shown clock: the given seconds less those run since the start, within the second a tick may straddle. */
    private static void assertClock(int seconds, long startedAt, Activity activity) {
        int left = seconds - since(startedAt);
        String[] mmss = text(activity, R.id.timing_paint_timer_tv).split(":");
        // The label is parsed as minutes and seconds, so 01:20 gives 80.
        int shown = Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
        // For example, 60 s with 5.3 s run gives 55 left, and a label of 00:55 or 00:54 passes
        // because a tick may land on either side of the whole second.
        assertTrue(shown + " s shown, " + left + " s left", shown == left || shown == left - 1);
    }

    // E1: ticks, +20 s, back keeps the time, re-open resumes, blink under 10 s, time up, restart
    @Test
    public void countdownAddTimeResumeAndTimeUp() throws Exception {
        RalvaTixActivity paint = open();
        // The start time is read just before the round starts, and every clock check counts from
        // it.
        long startedAt = SystemClock.elapsedRealtime();
        start(paint);
        // Five seconds of clock pass.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertClock(60, startedAt, paint);
        // One region of the selected colour is painted before time is added.
        PaintJobs.tap(paint.svgView, PaintJobs.unpainted(paint.svgView, Color.parseColor(paint.colorAdapter.selectedColor)));
        AppHost.click(paint.findViewById(R.id.timing_paint_add_time_tip_fl));
        // Adding time raises the clock by 20 s, so 60 + 20 = 80 is measured from the same start.
        assertClock(80, startedAt, paint);
        // The free add-time count defaults to 3, and one use leaves 2.
        assertEquals(2, PrefsHelper.getInt("sp_filename_timing_paint", "sp_key_timing_paint_add_time_tip_count", 3));
        AppHost.onMain(paint::onBackPressed);
        ShadowLooper.idleMainLooper();
        // On back the remaining milliseconds are stored under a key that ends in the picture's
        // name; -1 means nothing was stored.
        long kept = PrefsHelper.get("sp_filename_timing_paint", "sp_key_timing_paint_left_time_" + BASE, -1L);
        long left = 80000 - (SystemClock.elapsedRealtime() - startedAt);
        // The kept value must lie within a second of 80,000 ms less the time run: 6,200 ms run
        // gives 73,800 and accepts 72,800 to 74,800.
        assertTrue(kept + " ms kept, " + left + " ms left", kept >= left - 1000 && kept <= left + 1000);

        // Re-opened: no start dialog, the clock goes on from the kept time
        RalvaTixActivity again = open();
        // A reopened round shows no start dialog.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("fragment_timing_paint_start_tag"));
        // About 74 s were kept, so 66 more seconds leave about 8, under the 10 at which the clock
        // blinks.
        ShadowLooper.idleMainLooper(66, TimeUnit.SECONDS);
        assertTrue(again.blinking);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten more seconds end the time; the time-up dialog's message must contain the picture's
        // percent text.
        TextView message = (TextView) AppHost.dialogView(R.id.tv_dialog_message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(ArtPercentUtil.getPercentText(PICTURE)));
        // Painted progress is still kept at time up.
        assertFalse(ArtPercentUtil.listPaintsType1(PICTURE).isEmpty());
        // Restart drops the progress and opens the picture anew
        AppHost.click(AppHost.dialogView(R.id.restart_button_tv));
        // Restart clears the painted list, starts a new timing screen and finishes this one.
        assertTrue(ArtPercentUtil.listPaintsType1(PICTURE).isEmpty());
        Intent restart = PaintJobs.nextStarted(again);
        assertEquals(RalvaTixActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    // E1: add-time dialog after the free uses; the pause dialog refuses a bulb without coins;
    // finishing stops the clock and pays 50 coins
    @Test
    public void pauseRefusalThenFinishPaysCoins() throws Exception {
        // Ten coins are set before opening; the refused purchase below must leave them unchanged.
        PrefsHelper.putInt("sp_filename_coin", "sp_key_coin", 10);
        RalvaTixActivity paint = open();
        start(paint);
        // Free add-time uses are spent: the six-tier dialog opens instead
        PrefsHelper.put("sp_filename_timing_paint", "sp_key_timing_paint_add_time_tip_count", 0);
        AppHost.click(paint.findViewById(R.id.timing_paint_add_time_tip_fl));
        assertNotNull(AppHost.dialogView(R.id.bulb_tips_item_6_view));
        AppHost.click(AppHost.dialogView(R.id.img_close));
        AppHost.click(paint.findViewById(R.id.timing_paint_pause_iv));
        // Buying the pause dialog's first item is refused, and the subscription screen is started
        // instead.
        AppHost.click(AppHost.dialogView(R.id.bulb_tips_item_1_view));
        assertEquals(10, CoinManager.getInstance().getCoins());
        Intent sub = PaintJobs.nextStarted(paint);
        assertEquals(FCSubscribeMultiPriceActivity.class.getName(), sub.getComponent().getClassName());
        // The return from the subscription screen is played by calling onActivityResult with
        // request 1002 and RESULT_CANCELED; the one-second idle runs what that handling posts.
        AppHost.onMain(() -> paint.onActivityResult(1002, Activity.RESULT_CANCELED, null));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        PaintJobs.paintAll(paint.svgView, paint.colorAdapter);
        String stopped = text(paint, R.id.timing_paint_timer_tv);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Once the last region is painted, the timer text must not change over three seconds of
        // clock, so the countdown has stopped.
        assertEquals(stopped, text(paint, R.id.timing_paint_timer_tv));
        Fragment success = paint.getSupportFragmentManager().findFragmentByTag("fragment_timing_paint_success_tag");
        assertTrue(success instanceof SuccessDialogFragment);
        // the white "50 coins" needs a background that is not white
        assertNotEquals(Color.WHITE, ((ColorDrawable) ((SuccessDialogFragment) success).rootView.getBackground()).getColor());
        AppHost.click(((SuccessDialogFragment) success).rootView.findViewById(R.id.ok_btn_tv));
        // OK pays 50 coins: 10 + 50 = 60.
        assertEquals(60, CoinManager.getInstance().getCoins());
    }

    // E1: closing the add-time and the pause dialogs leaves no coin listener of theirs behind
    @Test
    public void closedDialogsDropTheirCoinListeners() throws Exception {
        RalvaTixActivity paint = open();
        start(paint);
        // The count is read after the round starts, so the screen's own listeners are included;
        // opening and closing both dialogs must leave it unchanged.
        int listeners = CoinManager.getInstance().listeners.size();
        PrefsHelper.put("sp_filename_timing_paint", "sp_key_timing_paint_add_time_tip_count", 0);
        AppHost.click(paint.findViewById(R.id.timing_paint_add_time_tip_fl));
        AppHost.click(AppHost.dialogView(R.id.img_close));
        AppHost.click(paint.findViewById(R.id.timing_paint_pause_iv));
        AppHost.click(AppHost.dialogView(R.id.continue_game_tv));
        assertEquals(listeners, AppHost.get(() -> CoinManager.getInstance().listeners.size()).intValue());
    }

    // E1: a countdown with no interval, whose tick takes a millisecond, leaves its thread running
    // (a thread of its own, so that a hang fails only this case)
    @Test
    public void countdownWithoutIntervalKeepsItsThreadRunning() throws Exception {
        HandlerThread thread = new HandlerThread("countdown");
        // A daemon thread does not keep the JVM from exiting, so a blocked timer only runs the
        // latch out.
        thread.setDaemon(true);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        CountDownLatch ran = new CountDownLatch(1);
        handler.post(() -> {
            PaintCountdownTimer timer = new PaintCountdownTimer();
            // A 5,000 ms timer with no interval set, whose tick sleeps 1 ms so the clock moves
            // during each tick.
            timer.totalMillis = 5000;
            // TimerCallback is built with null, and its time-up handlers are left empty.
            timer.listener = new RalvaTixActivity.TimerCallback(null) {
                @Override
                public void onTick(long remainingMillis) {
                    SystemClock.sleep(1);
                }

                @Override
                public void onTimeUpDelete() {
                }

                @Override
                public void onTimeUpSave() {
                }
            };
            // The latch counts down only if the thread's looper reaches the message posted after
            // start, so a timer that never hands the thread back keeps it from running.
            timer.start();
            // queued after the first tick
            handler.post(ran::countDown);
        });
        // After ten seconds the case fails with the message; quit then stops the thread's looper.
        assertTrue("the countdown's thread hangs", ran.await(10, TimeUnit.SECONDS));
        thread.quit();
    }

    // E2: save is refused while unfinished, then writes DorroFen/<base>-3.png; share opens the dialog
    @Test
    public void saveRefusedThenExportedAndShared() throws Exception {
        RalvaTixActivity paint = open();
        start(paint);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(paint.findViewById(R.id.timing_paint_save_iv));
        // An unfinished picture gets a dialog with a continue button instead of a save.
        assertNotNull(AppHost.dialogView(R.id.continue_button_tv));
        AppHost.onMain(() -> ShadowDialog.getLatestDialog().dismiss());
        // The timing export is named after the picture with -3 before .png, in the same DorroFen
        // folder.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ColoraxyHW/DorroFen/" + BASE + "-3.png");
        assertFalse(png.exists());

        PaintJobs.paintAll(paint.svgView, paint.colorAdapter);
        AppHost.click(paint.findViewById(R.id.timing_paint_save_iv));
        // The test polls until the png has content, then shares the finished picture.
        AppHost.waitFor("the export", () -> png.length() > 0);
        AppHost.click(paint.findViewById(R.id.timing_paint_share_iv));
        // The share dialog counts as open when the latest dialog is showing and holds the image
        // preview.
        AppHost.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_img_iv) != null);
    }
}
