/*
 * Adds nothing to PaintedRepaintListener. It gives the delete button its own type.
 */
package app.dialog;

import android.view.View;

/**
 * Opens the "Delete?" confirm panel of the finished dialog.
 */
public class FinishedDeleteListener extends PaintedRepaintListener {
    public FinishedDeleteListener(View panel) {
        super(panel);
    }
}
