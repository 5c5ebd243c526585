/*
 * Forwards every MediaPlayer info event, with what and extra, to
 * DialogFactory.hideCoverOnRenderStart together with the cover image it was built with; the share
 * and finished dialogs use it through empty subclasses.
 */
package app.dialog;

import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Hides the cover image of a timelapse dialog (full-screen, share, finished) once the video shows its first frame, through
 * DialogFactory.hideCoverOnRenderStart.
 */
public class FullscreenVideoInfoListener implements MediaPlayer.OnInfoListener {
    public final ImageView cover;

    public FullscreenVideoInfoListener(ImageView cover) {
        this.cover = cover;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return DialogFactory.hideCoverOnRenderStart(cover, mp, what, extra);
    }
}
