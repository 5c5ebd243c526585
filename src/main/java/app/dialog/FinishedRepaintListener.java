package app.dialog;

import android.view.View;

/**
 * Opens the "Repaint?" confirm panel of the finished dialog.
 */
public class FinishedRepaintListener implements View.OnClickListener {
    public final View panel;

    public FinishedRepaintListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.VISIBLE);
    }
}
