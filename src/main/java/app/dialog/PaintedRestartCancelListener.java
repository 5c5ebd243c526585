/*
 * Hides with GONE rather than INVISIBLE, so the closed panel takes no layout space; the tapped
 * view is ignored.
 */
package app.dialog;

import android.view.View;

/**
 * Closes the confirm panel it is given ("Repaint?" or "Delete?", in the painted and the finished dialog).
 */
public class PaintedRestartCancelListener implements View.OnClickListener {
    public final View panel;

    public PaintedRestartCancelListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.GONE);
    }
}
