/*
 * Adds no behaviour of its own: completion posts playAgain on videoView after REPLAY_DELAY_MS, as
 * the full-screen parent does, giving the finished dialog its own type.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Loops the timelapse of the finished dialog: after a short pause on the last frame playAgain runs. The
 * error listener removes a queued playAgain from the same view.
 */
public class FinishedVideoCompletionListener extends FullscreenVideoCompletionListener {
    public FinishedVideoCompletionListener(TextureVideoView videoView, Runnable playAgain) {
        super(videoView, playAgain);
    }
}
