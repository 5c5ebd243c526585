/*
 * Implements the progress listener with empty bodies, so progress and completion are ignored; the
 * activity argument is not kept.
 */
package app.ralvatix.ui;

import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

import app.progress.ProgressCallback;

public class NoOpProgressCallback implements ProgressCallback.Listener {
    public NoOpProgressCallback(RalvaTixActivity activity) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete() {
    }
}
