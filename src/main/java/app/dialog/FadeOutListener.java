/*
 * Animator listener attached to DialogFactory.fadeOutView. When the animation ends it hides the
 * faded text view. It holds the factory and the view but uses only the view.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * Ends DialogFactory.fadeOutView: the faded text is hidden, keeping its space so the dialog does
 * not shift. fadeOutView makes it visible again before the next fade.
 */
public class FadeOutListener extends AnimatorListenerAdapter {
    public final DialogFactory factory;
    public final TextView textView;

    public FadeOutListener(DialogFactory factory, TextView textView) {
        this.factory = factory;
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE rather than GONE, so the text keeps its layout space and the dialog does not
        // shift.
        textView.setVisibility(View.INVISIBLE);
    }
}
