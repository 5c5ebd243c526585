/*
 * Passes every error straight to the parent, which hands videoView, playAgain and the error codes
 * to DialogFactory.restartVideoOnError.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Restarts the timelapse of the finished dialog after a playback error.
 */
public class FinishedVideoErrorListener extends FullscreenVideoErrorListener {
    public FinishedVideoErrorListener(TextureVideoView videoView, Runnable playAgain) {
        super(videoView, playAgain);
    }
}
