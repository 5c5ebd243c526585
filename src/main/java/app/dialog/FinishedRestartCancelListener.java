/*
 * Reuses the parent's click handler unchanged, so a tap hides the given panel by setting it GONE.
 */
package app.dialog;

import android.view.View;

/**
 * Closes the "Repaint?" confirm panel of the finished dialog.
 */
public class FinishedRestartCancelListener extends PaintedRestartCancelListener {
    public FinishedRestartCancelListener(View panel) {
        super(panel);
    }
}
