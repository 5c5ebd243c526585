package app.dialog;

import android.media.MediaPlayer;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Starts the timelapse of the finished dialog as soon as it is prepared.
 */
public class FinishedVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final TextureVideoView videoView;

    public FinishedVideoPreparedListener(TextureVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.start();
    }
}
