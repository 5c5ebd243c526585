/*
 * Keeps the parent's onPrepared, which calls start on videoView; no other state or setup is added
 * here.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Starts the timelapse of the finished dialog as soon as it is prepared.
 */
public class FinishedVideoPreparedListener extends FullscreenVideoPreparedListener {
    public FinishedVideoPreparedListener(TextureVideoView videoView) {
        super(videoView);
    }
}
