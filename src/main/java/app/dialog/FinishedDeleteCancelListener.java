/*
 * Adds nothing to PaintedRestartCancelListener. It gives the delete panel's cancel button its own
 * type.
 */
package app.dialog;

import android.view.View;

/**
 * Closes the "Delete?" confirm panel of the finished dialog.
 */
public class FinishedDeleteCancelListener extends PaintedRestartCancelListener {
    public FinishedDeleteCancelListener(View panel) {
        super(panel);
    }
}
