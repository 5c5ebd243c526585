package app.dialog;

import android.media.MediaPlayer;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Restarts the timelapse of the share dialog after a playback error, through DialogFactory.restartShareVideoOnError.
 */
public class ShareVideoErrorListener implements MediaPlayer.OnErrorListener {
    public final TextureVideoView videoView;
    public final Runnable playAgain;

    public ShareVideoErrorListener(TextureVideoView videoView, Runnable playAgain) {
        this.videoView = videoView;
        this.playAgain = playAgain;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return DialogFactory.restartShareVideoOnError(videoView, playAgain, mp, what, extra);
    }
}
