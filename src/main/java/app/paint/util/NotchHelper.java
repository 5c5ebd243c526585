/*
 * Static helpers that read screen size, density and the status bar dimension from the system
 * Resources. getNotchHeight looks up the platform's status_bar_height dimension, hasNotch compares
 * that against 24 dp converted by dpToPx, and adjustForNotch sizes a given view to it.
 */
package app.paint.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size, dp conversion and the notch (status bar) height. Everything is read from the system
 * resources, so no Context is needed and Catalog can call it from its static initialiser.
 */
public class NotchHelper {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel like PaintUtils.dpToPx: 10 dp at density 2.75 gives 28.
     */
    public static int dpToPx(int dp) {
        // The 0.5 before truncation rounds to the nearest pixel for positive values.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The status bar height, which the system stretches to cover a cutout. 0 when the system
     * defines none.
     */
    public static int getNotchHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such resource, and the next line turns
        // that into a height of 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * A status bar taller than the standard 24 dp means the system made room for a cutout.
     */
    public static boolean hasNotch() {
        return getNotchHeight() > dpToPx(24);
    }

    /**
     * BaseActivity lays content out under the transparent status bar, so each screen keeps a notch
     * bar view at its top, sized here to the status bar height.
     */
    public static void adjustForNotch(View notchBar) {
        // The view must already have layout params, for example from being inflated inside a
        // parent.
        ViewGroup.LayoutParams params = notchBar.getLayoutParams();
        params.height = getNotchHeight();
        notchBar.setLayoutParams(params);
    }
}
