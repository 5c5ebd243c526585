/*
 * Lets the activity's refreshAddTimeTip() run wherever a Runnable is accepted, holding a strong
 * reference to the activity until discarded.
 */
package app.ralvatix.ui;

import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

public final class RefreshAddTimeTipRunnable implements Runnable {
    private final RalvaTixActivity activity;

    public RefreshAddTimeTipRunnable(RalvaTixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshAddTimeTip();
    }
}
