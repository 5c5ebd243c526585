/*
 * Each click only makes the panel VISIBLE; it closes again through a separate cancel listener that
 * sets it GONE.
 */
package app.dialog;

import android.view.View;

/**
 * Opens the confirm panel it is given ("Repaint?" or "Delete?", in the painted and the finished dialog).
 */
public class PaintedRepaintListener implements View.OnClickListener {
    public final View panel;

    public PaintedRepaintListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.VISIBLE);
    }
}
