/*
 * Adds nothing to the parent: completion posts playAgain on videoView after REPLAY_DELAY_MS,
 * giving the share dialog a type of its own.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Loops the timelapse of the share dialog: after a short pause on the last frame playAgain runs. The
 * error listener removes a queued playAgain from the same view.
 */
public class ShareVideoCompletionListener extends FullscreenVideoCompletionListener {
    public ShareVideoCompletionListener(TextureVideoView videoView, Runnable playAgain) {
        super(videoView, playAgain);
    }
}
