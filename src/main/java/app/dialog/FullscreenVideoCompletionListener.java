/*
 * Loops playback by scheduling rather than replaying at once: each completion posts playAgain on
 * videoView after a fixed pause. Passing the same Runnable instance to the error listener lets the
 * error path remove a pending replay.
 */
package app.dialog;

import android.media.MediaPlayer;

import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;

/**
 * Loops the timelapse of a timelapse dialog (full-screen, share, finished): after a short pause on the last frame playAgain runs. The
 * error listener removes a queued playAgain from the same view.
 */
public class FullscreenVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * 1000 ms, so the last frame stays up for one second before playAgain runs.
     */
    public static final long REPLAY_DELAY_MS = 1000L;

    public final TextureVideoView videoView;
    public final Runnable playAgain;

    public FullscreenVideoCompletionListener(TextureVideoView videoView, Runnable playAgain) {
        this.videoView = videoView;
        this.playAgain = playAgain;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.postDelayed(playAgain, REPLAY_DELAY_MS);
    }
}
