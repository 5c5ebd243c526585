/*
 * An animator listener that hides the activity's added-time text once its fade ends. It sets the
 * view to GONE rather than INVISIBLE, so the text no longer takes space in the layout.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.timer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

/**
 * Hides the "+20s!" text once its fade has run.
 */
public class AddTimeAnimEndListener extends AnimatorListenerAdapter {
    public final RalvaTixActivity activity;

    public AddTimeAnimEndListener(RalvaTixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.addTimeAnimText.setVisibility(View.GONE);
    }
}
