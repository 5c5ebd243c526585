/*
 * Shows and hides views with a 300 ms alpha animation, keeping visibility and alpha in step. Each
 * call first cancels the view's running animation, so a show and a hide in quick succession never
 * leave a view hidden after it was shown. The singleton holds no state, so any caller may share
 * it.
 */
package app.base.dialog;

import android.view.View;

/**
 * Fades the paint screens' bars in and out. Arguments may be null (views a layout lacks) and are
 * skipped.
 */
public class ViewVisibilityAnimator {
    public static final long DURATION = 300L;

    public static ViewVisibilityAnimator instance;

    public static ViewVisibilityAnimator getInstance() {
        if (instance == null) {
            instance = new ViewVisibilityAnimator();
        }
        return instance;
    }

    /**
     * Views turn VISIBLE at once, so a visibility check right after this call sees them shown, and
     * then fade in. A view that was hidden starts the fade from transparent.
     */
    public void showViews(View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // Starting a new animation cancels a running fade-out, whose end action then never
            // hides the view.
            view.animate().cancel();
            // A view that is already VISIBLE, even mid fade-out, keeps its current alpha and fades
            // up from there instead of jumping to transparent.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(DURATION).start();
        }
    }

    /**
     * Views fade out and become INVISIBLE when the fade ends, so the paint view under the bars
     * keeps its layout.
     */
    public void hideViews(View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // Cancelling a fade-in leaves the view at its current alpha, so the fade-out continues
            // from there.
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(DURATION)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
        }
    }
}
