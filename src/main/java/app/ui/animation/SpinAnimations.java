/*
 * Builds a view animation that turns a view about its own centre, one full turn every 500 ms, at
 * constant speed and without end.
 */
package app.ui.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class SpinAnimations {
    public static Animation create() {
        // A value of 0.5f relative to the view itself puts the pivot at the view's midpoint on
        // each axis.
        RotateAnimation animation = new RotateAnimation(0f, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
