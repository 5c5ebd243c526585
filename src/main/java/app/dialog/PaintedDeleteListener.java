/*
 * Inherits the showing click unchanged; the parent sets the panel to VISIBLE.
 */
package app.dialog;

import android.view.View;

/**
 * Opens the "Delete?" confirm panel of the painted dialog.
 */
public class PaintedDeleteListener extends PaintedRepaintListener {
    public PaintedDeleteListener(View panel) {
        super(panel);
    }
}
