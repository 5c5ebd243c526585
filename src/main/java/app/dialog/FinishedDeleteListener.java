package app.dialog;

import android.view.View;

/**
 * Opens the "Delete?" confirm panel of the finished dialog.
 */
public class FinishedDeleteListener implements View.OnClickListener {
    public final View panel;

    public FinishedDeleteListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.VISIBLE);
    }
}
