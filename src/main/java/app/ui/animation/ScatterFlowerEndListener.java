/*
 * Removes one flower view from its ScatterFlowersAnimView when the animator it listens to
 * finishes, so each flower is detached when its own animation ends.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import fly.coloraxy.art.paint.pixel.framework.animation.ScatterFlowersAnimView;

public class ScatterFlowerEndListener extends AnimatorListenerAdapter {
    public final ScatterFlowersAnimView animView;
    public final View flower;

    public ScatterFlowerEndListener(ScatterFlowersAnimView animView, View flower) {
        this.animView = animView;
        this.flower = flower;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Also runs on cancel, because Animator calls onAnimationEnd after onAnimationCancel.
        this.animView.removeView(this.flower);
    }
}
