/*
 * Robolectric tests of free painting, started the way the app starts it. openFree launches the
 * main screen and asks ActivityHelper to start the paint screen, then follow builds that activity
 * from the intent the main screen recorded. Touches are sent as synthetic motion events through
 * onMain, and state is read back through AppHost.get. Each test begins with a warmed-up bitmap
 * decoder and a reset process. It ends by draining the app's executors and forgetting FileProvider
 * roots, so background saves and time-lapses cannot reach the next test. Many checks poll files or
 * views with waitFor, because saving and parsing finish after the triggering call returns.
 */
package jobs.freepaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static fly.coloraxy.art.paint.pixel.AppHost.get;
import static fly.coloraxy.art.paint.pixel.AppHost.onMain;
import static fly.coloraxy.art.paint.pixel.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.camera.edit.storage.ActivityHelper;
import app.data.cache.BitmapCache;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.framework.view.ColorPicker;
import fly.coloraxy.art.paint.pixel.huawei.R;
import app.paint.freepaint.guide.PaintGuideFragment;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintCustomView;
import fly.coloraxy.art.paint.pixel.modules.paint.more.PaintMoreActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintCustomView;
import app.main.model.ResourceEntry;
import jobs.account.FreshProcess;

/** Jobs D1-D4 (issue 12): free painting of SVG pictures and bitmaps, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePaintJobsTest {
    /**
     * Resource names passed into ResourceEntry; the tests use them as given and build the expected
     * saved file names from them.
     */
    static final String LOVE = "cli_love_1_003_0_2_1";
    static final String FOOD = "cli_food_5_007_0_0_0";
    /**
     * Fragment tag under which the paint guide is added and found.
     */
    static final String GUIDE = "fragment_paint_guide_tag";

    // D1: a tap fills a region with the chosen swatch colour, undo/redo take it back and forth,
    // back exports the changed picture into DorroFen.
    @Test
    public void svgTapFillUndoRedoAndBackExports() throws Exception {
        FreeSvgPaintActivity paint = openFree(new ResourceEntry(LOVE, "Love"), 2, FreeSvgPaintActivity.class);
        FreeSvgPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        waitFor("svg parsed", () -> view.loaded);
        // A fresh picture has no history, so both undo and redo start disabled.
        assertFalse(get(() -> paint.findViewById(R.id.paint_undo_ib).isEnabled() || paint.findViewById(R.id.paint_redo_ib).isEnabled()));
        onMain(() -> paint.findViewById(R.id.free_paint_save_color_box2_iv).performClick());
        // Swatch 2's colour is read back from the view rather than fixed, so the test holds
        // whatever colour that swatch has.
        int yellow = get(() -> view.paintColor);
        float[] at = get(() -> regionPoint(view));
        assertNotNull("a region to tap", at);
        tap(view, at[0], at[1]);
        // findPathAt returns the region under the point; its color is the fill just made.
        assertEquals(yellow, (int) get(() -> view.findPathAt(at[0], at[1]).color));
        assertTrue(get(() -> paint.findViewById(R.id.paint_undo_ib).isEnabled()));
        onMain(() -> paint.findViewById(R.id.paint_undo_ib).performClick());
        // Undo returns the region's color to 0, the unpainted value.
        assertEquals(0, (int) get(() -> view.findPathAt(at[0], at[1]).color));
        onMain(() -> paint.findViewById(R.id.paint_redo_ib).performClick());
        assertEquals(yellow, (int) get(() -> view.findPathAt(at[0], at[1]).color));
        onMain(paint::onBackPressed);
        // back exports the picture, then brings its time-lapse up to date beside it
        File png = new File(PaintUtils.getDorroFenDir(), LOVE + "-2.png");
        File mp4 = new File(PaintUtils.getDorroFenDir(), LOVE + "-2.mp4");
        // Waiting on the video also covers the picture, which back writes first.
        waitFor("time-lapse " + mp4, () -> mp4.length() > 0);
        assertTrue(png.exists());
    }

    // D1 rules: a fill leaves a painted region alone until Cover is ticked (its explanation
    // shown, "don't show again" kept); gradual fills with a gradient; pick takes a region's colour.
    @Test
    public void svgCoverGradualAndPickRules() throws Exception {
        FreeSvgPaintActivity paint = openFree(new ResourceEntry(LOVE, "Love"), 2, FreeSvgPaintActivity.class);
        FreeSvgPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        waitFor("svg parsed", () -> view.loaded);
        float[] at = get(() -> regionPoint(view));
        onMain(() -> paint.findViewById(R.id.free_paint_save_color_box2_iv).performClick());
        int yellow = get(() -> view.paintColor);
        // The first fill paints the region yellow; the blue tap next must not replace it while
        // Cover is off.
        tap(view, at[0], at[1]);
        onMain(() -> paint.findViewById(R.id.free_paint_save_color_box3_iv).performClick());
        int blue = get(() -> view.paintColor);
        tap(view, at[0], at[1]);
        assertEquals(yellow, (int) get(() -> view.findPathAt(at[0], at[1]).color));
        // Ticking Cover shows its explanation dialog before the setting takes effect.
        AppHost.click(paint.findViewById(R.id.free_svg_paint_color_cover_cb));
        onMain(() -> {
            // Found by its don't-show-again checkbox: the last shown dialog that has one.
            Dialog explain = dialogWith(R.id.checkbox_dontshow);
            ((CheckBox) explain.findViewById(R.id.checkbox_dontshow)).setChecked(true);
            ShareJobsTest.findText(explain.getWindow().getDecorView(), paint.getString(android.R.string.ok)).performClick();
        });
        // False means the explanation will not be shown again; the default true makes a missing
        // write fail this check.
        assertFalse(paint.getSharedPreferences("ColoraxyHW_SP", 0).getBoolean("free_svg_color_cover_model", true));
        tap(view, at[0], at[1]);
        assertEquals(blue, (int) get(() -> view.findPathAt(at[0], at[1]).color));
        onMain(() -> paint.findViewById(R.id.free_svg_paint_gradual_color_cb).performClick());
        tap(view, at[0], at[1]);
        // Gradual mode stores a gradient: the first colour is the current swatch, the second a
        // different one.
        int[] gradient = get(() -> view.findPathAt(at[0], at[1]).gradientColors);
        assertEquals(blue, gradient[0]);
        assertNotEquals(blue, gradient[1]);
        // Swatch 2 is chosen before picking, so paintColor ends up blue only if the pick took the
        // region's colour.
        onMain(() -> paint.findViewById(R.id.free_paint_save_color_box2_iv).performClick());
        onMain(() -> paint.findViewById(R.id.pick_color_cb).performClick());
        tap(view, at[0], at[1]);
        assertEquals(blue, (int) get(() -> view.paintColor));
        // The colour picker is updated along with the paint colour.
        assertEquals(blue, (int) get(() -> ((ColorPicker) paint.findViewById(R.id.free_paint_circle_color_picker)).getColor()));
    }

    // D3 refusal: with too few regions painted, save shows the "unfinished" dialog and writes nothing.
    @Test
    public void svgSaveIsRefusedUntilEnoughIsPainted() throws Exception {
        FreeSvgPaintActivity paint = openFree(new ResourceEntry(LOVE, "Love"), 2, FreeSvgPaintActivity.class);
        FreeSvgPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        waitFor("svg parsed", () -> view.loaded);
        float[] at = get(() -> regionPoint(view));
        // One painted region is not enough for a save.
        tap(view, at[0], at[1]);
        AppHost.click(paint.findViewById(R.id.paint_title_bar_save_iv));
        assertTrue(get(() -> dialogWith(R.id.continue_button_tv).isShowing()));
        assertFalse(new File(PaintUtils.getDorroFenDir(), LOVE + "-2.png").exists());
    }

    // D3 success: with all 12 regions of the flower painted, save writes the picture into DorroFen.
    @Test
    public void svgSaveWritesPictureOnceEnoughIsPainted() throws Exception {
        String flowers = "cli_flowers_5_005_0_12_0";
        FreeSvgPaintActivity paint = openFree(new ResourceEntry(flowers, "Flowers"), 2, FreeSvgPaintActivity.class);
        FreeSvgPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        waitFor("svg parsed", () -> view.loaded);
        Map<String, float[]> regions = new java.util.HashMap<>();
        onMain(() -> {
            // Scans every third pixel over the whole view; putIfAbsent keeps the first point found
            // for each region id.
            for (int y = 0; y < view.getHeight(); y += 3) {
                for (int x = 0; x < view.getWidth(); x += 3) {
                    if (view.findPathAt(x, y) != null) {
                        regions.putIfAbsent(view.findPathAt(x, y).id, new float[]{x, y});
                    }
                }
            }
        });
        // All 12 regions must be found, so that every one gets a tap below.
        assertEquals(12, regions.size());
        for (float[] at : regions.values()) {
            tap(view, at[0], at[1]);
        }
        // saving asks for storage access first
        shadowOf(paint.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        onMain(() -> paint.findViewById(R.id.paint_title_bar_save_iv).performClick());
        File png = new File(PaintUtils.getDorroFenDir(), flowers + "-2.png");
        // Polled, since the file is written after the click returns.
        waitFor("saved " + png, () -> png.length() > 0);
        waitFor("saved toast", () -> paint.getString(R.string.save_picture_success_str).equals(ShadowToast.getTextOfLatestToast()));
    }

    // D2 shipped bitmap + D3: a fill, then "More" saves the picture and opens PaintMore for
    // request 900; delete (confirmed) removes the saved picture and empties undo.
    @Test
    public void normalMoreOpensPaintMoreAndDeleteResets() throws Exception {
        FreeNormalPaintActivity paint = openFree(new ResourceEntry(FOOD, "Food"), 0, FreeNormalPaintActivity.class);
        FreeNormalPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        waitFor("picture loaded", () -> view.getBitmap() != null);
        // Taps the view's centre; width and height are read through get.
        tap(view, get(view::getWidth) / 2f, get(view::getHeight) / 2f);
        assertTrue(get(() -> paint.findViewById(R.id.paint_undo_ib).isEnabled()));
        // another colour leaves the coloured area alone until Cover is ticked
        int first = centrePixel(view);
        onMain(() -> paint.findViewById(R.id.free_paint_save_color_box2_iv).performClick());
        tap(view, get(view::getWidth) / 2f, get(view::getHeight) / 2f);
        assertEquals(first, centrePixel(view));
        onMain(() -> paint.findViewById(R.id.free_normal_paint_color_cover_cb).performClick());
        tap(view, get(view::getWidth) / 2f, get(view::getHeight) / 2f);
        // With Cover on, the centre takes the brush colour.
        assertEquals((int) get(() -> view.brushColor), centrePixel(view));
        onMain(() -> paint.findViewById(R.id.paint_title_bar_more_iv).performClick());
        waitFor("PaintMore started", () -> shadowOf(paint).peekNextStartedActivityForResult() != null);
        // Both started-activity lists are popped, so later peeks in this test see only later
        // starts.
        ShadowActivity.IntentForResult more = shadowOf(paint).getNextStartedActivityForResult();
        shadowOf(paint).getNextStartedActivity();
        // 900 is the request code under which PaintMore must be started.
        assertEquals(900, more.requestCode);
        assertEquals(PaintMoreActivity.class.getName(), more.intent.getComponent().getClassName());
        // Paint type 0 here, the same number as the mode openFree was given.
        assertEquals(0, more.intent.getIntExtra("key_paint_type", -1));
        // The saved picture's path travels in the intent; it must already exist when PaintMore
        // opens.
        File png = new File(more.intent.getStringExtra("key_image_path"));
        assertTrue(png.exists());
        AppHost.click(paint.findViewById(R.id.delete_iv));
        // button1 of the confirmation dialog confirms the delete.
        onMain(() -> dialogWith(R.id.button1).findViewById(R.id.button1).performClick());
        waitFor("picture deleted", () -> !png.exists());
        // Deleting also clears history, so undo is disabled again.
        assertFalse(get(() -> paint.findViewById(R.id.paint_undo_ib).isEnabled()));
    }

    // D4: the first free paint screen shows the eight-step guide; eight taps close it and the
    // guide icon brings it back.
    @Test
    public void guideOnFirstUseAndFromIcon() throws Exception {
        FreeSvgPaintActivity paint = openFree(new ResourceEntry(LOVE, "Love"), 2, FreeSvgPaintActivity.class);
        // One second of main-looper time lets the guide fragment be added.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PaintGuideFragment guide = get(() -> (PaintGuideFragment) paint.getSupportFragmentManager().findFragmentByTag(GUIDE));
        assertNotNull("guide shown", guide);
        for (int step = 1; step <= 8; step++) {
            // guideStep counts from 1; each click on the root advances one step, and the eighth
            // click removes the fragment.
            assertEquals(step, (int) get(() -> guide.guideStep));
            onMain(() -> guide.rootView.performClick());
            ShadowLooper.idleMainLooper();
        }
        assertEquals(null, get(() -> paint.getSupportFragmentManager().findFragmentByTag(GUIDE)));
        // The guide icon adds the fragment again.
        onMain(() -> paint.findViewById(R.id.show_paint_guide_iv).performClick());
        ShadowLooper.idleMainLooper();
        assertNotNull(get(() -> paint.getSupportFragmentManager().findFragmentByTag(GUIDE)));
    }

    // D2: a bitmap path that names no file closes the screen with the "loading failed" toast.
    @Test
    public void missingBitmapClosesScreen() throws Exception {
        Activity main = AppHost.launch().get();
        Intent intent = new Intent(main, FreeSvgPaintActivity.class)
                .putExtra("key_paint_bitmap_original_path", new File(main.getFilesDir(), "missing.png").getPath());
        // Built directly rather than started from the main screen, with no other extras.
        FreeSvgPaintActivity paint = get(() -> Robolectric.buildActivity(FreeSvgPaintActivity.class, intent).setup().get());
        waitFor("the screen to close", paint::isFinishing);
        assertEquals(paint.getString(R.string.loading_picture_failed_str), ShadowToast.getTextOfLatestToast());
    }

    // D2: a camera picture handed in through BitmapCache becomes a line image; a brush stroke
    // changes it and back saves it as a camera picture in DorroFen.
    @Test
    public void cameraPictureBrushStrokeIsSavedOnBack() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 160, 200));
        // Must be in place before startFreePaintFromCamera runs below.
        BitmapCache.getInstance().bitmap = photo;
        Activity main = AppHost.launch().get();
        onMain(() -> ActivityHelper.startFreePaintFromCamera(main, false));
        FreeNormalPaintActivity paint = follow(main, FreeNormalPaintActivity.class);
        FreeNormalPaintCustomView view = paint.findViewById(R.id.free_paint_custom_view);
        waitFor("camera picture loaded", () -> view.getBitmap() != null);
        // the mode tab stands above the picture, not over it
        assertNotSame(view.getParent(), paint.findViewById(R.id.paint_mode_tab_cl).getParent());
        File dir = new File(PaintUtils.getDorroFenDir());
        // File count before the stroke; the save is detected as a higher count, since the new
        // file's name is not known in advance.
        int count = dir.list() == null ? 0 : dir.list().length;
        int w = get(view::getWidth);
        int h = get(view::getHeight);
        // A horizontal stroke across the middle, from 30% to 70% of the width.
        drag(view, w * 0.3f, h * 0.5f, w * 0.7f, h * 0.5f);
        onMain(paint::onBackPressed);
        waitFor("camera picture saved", () -> dir.list() != null && dir.list().length > count);
        assertTrue(dir.list()[0].contains("cameras"));
    }

    // D2: the front camera's sketch filter keeps a solid black area black and blurs a dot the
    // same to each side.
    @Test
    public void frontCameraSketchTakesBlackAndBlursEvenly() {
        Bitmap black = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        // Blurring a uniform area keeps its colour: the centre of an all-black 30 by 30 square
        // stays black.
        assertEquals(Color.BLACK, PaintUtils.gaussianBlur(black, 10, 3).getPixel(15, 15));
        Bitmap dot = Bitmap.createBitmap(41, 41, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.rgb(100, 100, 100));
        // One white pixel at the exact centre of a 41 by 41 grey square, so the points three
        // pixels left and right, or up and down, are mirror images.
        dot.setPixel(20, 20, Color.WHITE);
        Bitmap sketch = PaintUtils.gaussianBlur(dot, 10, 3);
        assertEquals(sketch.getPixel(17, 20), sketch.getPixel(23, 20));
        assertEquals(sketch.getPixel(20, 17), sketch.getPixel(20, 23));
    }

    // D1: the near colours of a mid grey, whose brightest step clamps to white, start one step
    // darker than the darkest, not at black.
    @Test
    public void nearColoursOfMidGreyStartOneStepDarker() {
        assertEquals(Color.rgb(35, 35, 35), (int) PaintUtils.getColorSteps(Color.rgb(145, 145, 145)).get(0));
    }

    @Before
    public void fillNativeClassCache() throws Exception {
        // Decoding once before the app starts keeps the app's threads from being the first to
        // decode.
        warmUpDecoding();
        FreshProcess.reset();
    }

    /** Background saves and time-lapses end before the next test's app starts. */
    @After
    public void drainSerialExecutor() throws Exception {
        drain();
    }

    // ---- helpers ----

    /**
     * Each test's app has a files dir of its own, but FileProvider keeps the roots it read first
     * for the whole process: they are dropped, as a new process would.
     */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static cache by reflection; its name must match the library's field,
        // or getDeclaredField throws.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Robolectric's graphics runtime fills its JNI class cache on the first file decode, with no
     * lock: two app threads decoding at once in a fresh JVM (a time-lapse and the My Art list)
     * can abort it. One decode here fills it first.
     */
    static void warmUpDecoding() throws Exception {
        // A real file is written and decoded, since the cache is filled on a file decode.
        File png = File.createTempFile("warm", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // 2 by 2 is enough; only the decode path matters.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
        png.delete();
    }

    /**
     * Waits (bounded) until the app's executors are idle; the pools' work may hand work on to the
     * serial executor, so that is drained again after them.
     */
    static void drain() throws Exception {
        // Two rounds: work the pools hand to the serial executor after the first round is caught
        // by the second.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // Counting down from a task queued last relies on tasks running one at a time in
            // order, so the count reaching zero means earlier tasks are done.
            AppExecutors.serialExecutor.execute(done::countDown);
            // Bounded at 30 seconds, so a stuck task fails the test instead of hanging it.
            assertTrue("serial executor drained", done.await(30, TimeUnit.SECONDS));
            // fixedPool and cachedPool are cast, so they must be ThreadPoolExecutor instances.
            waitFor("the app's pools", () -> !busy(AppExecutors.threadPool) && !busy((ThreadPoolExecutor) AppExecutors.fixedPool)
                    && !busy((ThreadPoolExecutor) AppExecutors.cachedPool));
        }
        // Roots are dropped last, after every save that could use them has finished.
        forgetFileProviderRoots();
    }

    static boolean busy(ThreadPoolExecutor pool) {
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    static <T extends Activity> T openFree(ResourceEntry entry, int mode, Class<T> cls) throws Exception {
        Activity main = AppHost.launch().get();
        // mode: 0 for the bitmap screen and 2 for the SVG screen in these tests.
        onMain(() -> ActivityHelper.startFreePaint(main, entry, mode, false));
        return follow(main, cls);
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // The intent the main screen recorded; Robolectric does not start the activity, so it is
        // built from this intent below.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("started activity", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Also pops the next for-result entry, so later checks of that list start after this
        // launch.
        shadowOf(from).getNextStartedActivityForResult();
        Object[] built = new Object[1];
        onMain(() -> built[0] = Robolectric.buildActivity(cls, next).setup().get());
        // Lets work posted during setup run before the activity is handed back.
        ShadowLooper.idleMainLooper();
        return cls.cast(built[0]);
    }

    /** The last shown dialog that holds the given view. */
    static Dialog dialogWith(int id) {
        // The loop keeps overwriting, so the last shown dialog with the view wins.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        assertNotNull("dialog with " + id, found);
        return found;
    }

    /** A view point over a region of the picture. */
    static float[] regionPoint(FreeSvgPaintCustomView view) {
        // Starts a quarter of the way in and steps 7 pixels each way: on a 1000-wide view, x runs
        // 250, 257 and so on; null when no region is hit.
        for (int y = view.getHeight() / 4; y < view.getHeight(); y += 7) {
            for (int x = view.getWidth() / 4; x < view.getWidth(); x += 7) {
                if (view.findPathAt(x, y) != null) {
                    return new float[]{x, y};
                }
            }
        }
        return null;
    }

    /** The picture's pixel under the middle of the view. */
    static int centrePixel(FreeNormalPaintCustomView view) {
        return get(() -> {
            // mapToBitmap writes the bitmap coordinates into touchPoint, which the next line reads
            // in the same main-thread call.
            view.mapToBitmap(view.getWidth() / 2f, view.getHeight() / 2f);
            return view.getBitmap().getPixel((int) view.touchPoint[0], (int) view.touchPoint[1]);
        });
    }

    static void tap(View view, float x, float y) {
        // Equal ends skip the move loop in drag, giving just DOWN at t and UP at t + 60.
        drag(view, x, y, x, y);
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        onMain(() -> {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
            // Five MOVE events 10 ms apart at even fifths of the way: from x 300 to 700 they land
            // at 380, 460, 540, 620 and 700.
            for (int i = 1; i <= 5 && (x0 != x1 || y0 != y1); i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                        x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
            }
            // UP at the end point 60 ms after DOWN, after the last move at t + 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        });
        // Runs whatever the touch posted to the main looper before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
