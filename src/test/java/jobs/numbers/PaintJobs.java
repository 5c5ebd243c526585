/*
 * Helpers that act as the user's finger and as the host for the number and timing screens. build
 * and startFromApp create activities on the main thread and record their controllers in OPEN,
 * which closeAll tears down in reverse order after each test. tap turns a region's path into a
 * point in view pixels through the view's matrices and sends a down and an up touch. paintAll
 * repeats that for the palette's selected colour until none is left. frame draws the window once,
 * so layout and drawing have run as on a device.
 */
package jobs.numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.main.model.ResourceEntry;

import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;
import fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick.ColorPickAdapter;

/** What a user's finger and the host do on the number and timing screens, shared by both tests. */
final class PaintJobs {
    private PaintJobs() {
    }

    static <T extends Activity> T build(Class<T> cls, Intent intent) {
        // The one-slot array carries the activity out of the lambda, which cannot assign a local.
        Object[] out = new Object[1];
        AppHost.onMain(() -> {
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            // Every built controller joins OPEN so that closeAll can end it.
            OPEN.add(controller);
            out[0] = controller.get();
        });
        // The idle runs work that setup posted before the activity is returned.
        ShadowLooper.idleMainLooper();
        return cls.cast(out[0]);
    }

    /**
     * Activities this test opened, with the launched main screen. The app's event bus is static and
     * outlives a test; destroying them lets their screens unsubscribe, as when Android ends them.
     */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static void closeAll() {
        AppHost.onMain(() -> {
            // Controllers are ended newest first, so a screen goes before the one that opened it;
            // ones already destroyed, such as a screen that finished itself, are skipped.
            for (int i = OPEN.size() - 1; i >= 0; i--) {
                ActivityController<?> controller = OPEN.get(i);
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            // OPEN is static and outlives the test, so it is cleared for the next one.
            OPEN.clear();
        });
    }

    /**
     * Launches the app and returns the intent with which the app's own start method opens the
     * picture People/base; the launched screen is closed with the others.
     */
    static Intent startFromApp(BiConsumer<Activity, ResourceEntry> start, String base) throws Exception {
        ActivityController<? extends Activity> launched = AppHost.launch();
        // The launched main screen joins OPEN first, so closeAll ends it last.
        OPEN.add(launched);
        Activity main = launched.get();
        // The app's own start method runs on the main thread with an entry for base in the People
        // category; it starts an activity instead of returning one.
        AppHost.onMain(() -> start.accept(main, new ResourceEntry(base, "People")));
        // The intent is taken from the shadow's queue of started activities.
        Intent intent = nextStarted(main);
        assertEquals("assets://People/" + base, intent.getStringExtra("key_paint_svg_original_path"));
        return intent;
    }

    static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue and gives null when nothing was
        // started.
        AppHost.onMain(() -> next[0] = shadowOf(from).getNextStartedActivity());
        return next[0];
    }

    /** The display draws a frame of the window, as a device does after each change. */
    static void frame(Activity activity) {
        AppHost.onMain(() -> {
            View root = activity.getWindow().getDecorView();
            // Math.max(1, ...) keeps the bitmap at least 1×1, because createBitmap rejects a zero
            // width or height, as a window that has not been laid out would give.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        });
    }

    /** A finger tap in the middle of a region, in view pixels, through the view's touch handling. */
    static void tap(SvgCustomView view, SvgPathData region) {
        AppHost.onMain(() -> {
            RectF b = new RectF();
            region.path.computeBounds(b, true);
            Region r = new Region();
            // The clip is the path's bounds widened by one pixel on each side, so setPath keeps
            // the whole path; Region works in whole pixels, hence the int casts.
            r.setPath(region.path, new Region((int) b.left - 1, (int) b.top - 1, (int) b.right + 1, (int) b.bottom + 1));
            // A point well inside the region: all four neighbours 2 units away are inside too
            float[] p = null;
            // Rows are scanned top to bottom, each left to right, and the first fitting point
            // wins: a 10×10 square from (0,0) covers pixels 0 to 9, so (2,2) is the first point
            // whose neighbours at ±2 all lie inside.
            for (int y = (int) b.top; y <= b.bottom && p == null; y++) {
                for (int x = (int) b.left; x <= b.right && p == null; x++) {
                    if (r.contains(x, y) && r.contains(x - 2, y) && r.contains(x + 2, y) && r.contains(x, y - 2) && r.contains(x, y + 2)) {
                        p = new float[]{x, y};
                    }
                }
            }
            Matrix m = new Matrix(view.baseMatrix);
            // The point is in picture units; postConcat applies the offset matrix after the base
            // matrix, giving view pixels.
            m.postConcat(view.offsetMatrix);
            m.mapPoints(p);
            long t = SystemClock.uptimeMillis();
            // Down and up at one point, with the up's event time 40 ms after the down, form a
            // quick tap with no movement.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p[0], p[1], 0));
        });
        // A second of main-looper time lets the fill and its delayed work finish before the next
        // tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** An unpainted region of the given colour, or null. */
    static SvgPathData unpainted(SvgCustomView view, int color) {
        // Returns the first region in list order whose current colour differs from its original,
        // or null when none does.
        for (SvgPathData path : view.getSvgPathDataList()) {
            if (path.originalColor == color && path.color != path.originalColor) {
                return path;
            }
        }
        return null;
    }

    /** Paints every region in the palette's order, as a user follows the selected number. */
    static void paintAll(SvgCustomView view, ColorPickAdapter palette) {
        // The loop stops early once the selection turns null, and after 50 taps in any case, so a
        // selection that never clears cannot loop forever.
        for (int i = 0; i < 50 && palette.selectedColor != null; i++) {
            SvgPathData next = unpainted(view, Color.parseColor(palette.selectedColor));
            if (next == null) {
                // A selected colour with no unpainted region left fails the test at once.
                fail("selected colour " + palette.selectedColor + " has nothing left");
            }
            tap(view, next);
        }
    }
}
