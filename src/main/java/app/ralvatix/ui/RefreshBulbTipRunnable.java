/*
 * Lets the activity's refreshBulbTip() run wherever a Runnable is accepted, holding a strong
 * reference to the activity until discarded.
 */
package app.ralvatix.ui;

import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

public final class RefreshBulbTipRunnable implements Runnable {
    private final RalvaTixActivity activity;

    public RefreshBulbTipRunnable(RalvaTixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshBulbTip();
    }
}
