/*
 * Starts playback on the stored TextureVideoView when MediaPlayer reports it prepared, ignoring
 * the passed player; looping is left to the completion listener.
 */
package app.dialog;

import android.media.MediaPlayer;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Starts the timelapse of a timelapse dialog (full-screen, finished) as soon as it is prepared.
 */
public class FullscreenVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final TextureVideoView videoView;

    public FullscreenVideoPreparedListener(TextureVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.start();
    }
}
