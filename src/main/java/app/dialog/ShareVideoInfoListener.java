package app.dialog;

import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Hides the cover image of the share dialog once the video shows its first frame, through
 * DialogFactory.hideShareCoverOnRenderStart.
 */
public class ShareVideoInfoListener implements MediaPlayer.OnInfoListener {
    public final ImageView cover;

    public ShareVideoInfoListener(ImageView cover) {
        this.cover = cover;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return DialogFactory.hideShareCoverOnRenderStart(cover, mp, what, extra);
    }
}
