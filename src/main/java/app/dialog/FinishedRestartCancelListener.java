package app.dialog;

import android.view.View;

/**
 * Closes the "Repaint?" confirm panel of the finished dialog.
 */
public class FinishedRestartCancelListener implements View.OnClickListener {
    public final View panel;

    public FinishedRestartCancelListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.GONE);
    }
}
