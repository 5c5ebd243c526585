/*
 * Holds the view and the replay Runnable only to forward them, with the MediaPlayer and its error
 * codes, to DialogFactory.restartVideoOnError; the share and finished subclasses inherit this
 * unchanged.
 */
package app.dialog;

import android.media.MediaPlayer;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Restarts the timelapse of a timelapse dialog (full-screen, share, finished) after a playback error, through DialogFactory.restartVideoOnError.
 */
public class FullscreenVideoErrorListener implements MediaPlayer.OnErrorListener {
    public final TextureVideoView videoView;
    public final Runnable playAgain;

    public FullscreenVideoErrorListener(TextureVideoView videoView, Runnable playAgain) {
        this.videoView = videoView;
        this.playAgain = playAgain;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The factory's result goes back to MediaPlayer, where false also makes the player call
        // its completion listener.
        return DialogFactory.restartVideoOnError(videoView, playAgain, mp, what, extra);
    }
}
