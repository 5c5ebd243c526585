/*
 * Adds nothing to PaintedRepaintListener. It gives the finished dialog's repaint button its own
 * type.
 */
package app.dialog;

import android.view.View;

/**
 * Opens the "Repaint?" confirm panel of the finished dialog.
 */
public class FinishedRepaintListener extends PaintedRepaintListener {
    public FinishedRepaintListener(View panel) {
        super(panel);
    }
}
