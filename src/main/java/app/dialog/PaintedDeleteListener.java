package app.dialog;

import android.view.View;

/**
 * Opens the "Delete?" confirm panel of the painted dialog.
 */
public class PaintedDeleteListener implements View.OnClickListener {
    public final View panel;

    public PaintedDeleteListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.VISIBLE);
    }
}
