/*
 * Inherits the hiding click unchanged; the parent sets the given panel to GONE.
 */
package app.dialog;

import android.view.View;

/**
 * Closes the "Delete?" confirm panel of the painted dialog.
 */
public class PaintedDeleteCancelListener extends PaintedRestartCancelListener {
    public PaintedDeleteCancelListener(View panel) {
        super(panel);
    }
}
