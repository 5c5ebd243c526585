/*
 * Moves one flower view along the path a ValueAnimator produces, copying each animated point into
 * the view's x and y on every frame.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

import fly.coloraxy.art.paint.pixel.framework.animation.ScatterFlowersAnimView;

public class ScatterFlowerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScatterFlowersAnimView animView;
    public final View flower;

    public ScatterFlowerUpdateListener(ScatterFlowersAnimView animView, View flower) {
        this.animView = animView;
        this.flower = flower;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce PointF values, for example through a PointF
        // TypeEvaluator; any other value type throws ClassCastException.
        PointF point = (PointF) animation.getAnimatedValue();
        flower.setX(point.x);
        flower.setY(point.y);
    }
}
