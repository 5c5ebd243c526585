package app.dialog;

import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Hides the cover image of the finished dialog once the video shows its first frame, through
 * DialogFactory.hideFinishedCoverOnRenderStart.
 */
public class FinishedVideoInfoListener implements MediaPlayer.OnInfoListener {
    public final ImageView cover;

    public FinishedVideoInfoListener(ImageView cover) {
        this.cover = cover;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return DialogFactory.hideFinishedCoverOnRenderStart(cover, mp, what, extra);
    }
}
