package app.dialog;

import android.view.View;

/**
 * Closes the "Delete?" confirm panel of the finished dialog.
 */
public class FinishedDeleteCancelListener implements View.OnClickListener {
    public final View panel;

    public FinishedDeleteCancelListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.GONE);
    }
}
