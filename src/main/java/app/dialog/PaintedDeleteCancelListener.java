package app.dialog;

import android.view.View;

/**
 * Closes the "Delete?" confirm panel of the painted dialog.
 */
public class PaintedDeleteCancelListener implements View.OnClickListener {
    public final View panel;

    public PaintedDeleteCancelListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.GONE);
    }
}
