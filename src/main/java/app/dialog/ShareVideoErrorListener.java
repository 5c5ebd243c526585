/*
 * Uses the parent's onError as is, forwarding the view, playAgain and the error codes to
 * DialogFactory.restartVideoOnError.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Restarts the timelapse of the share dialog after a playback error.
 */
public class ShareVideoErrorListener extends FullscreenVideoErrorListener {
    public ShareVideoErrorListener(TextureVideoView videoView, Runnable playAgain) {
        super(videoView, playAgain);
    }
}
