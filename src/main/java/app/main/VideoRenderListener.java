/*
 * Passes MediaPlayer info events to VideoStartListener.hideOnRenderStart so the ImageView is
 * hidden when the first video frame renders; onInfo always reports the event as handled.
 */
package app.main;

import android.media.MediaPlayer;
import android.widget.ImageView;

public final class VideoRenderListener implements MediaPlayer.OnInfoListener {
    private final ImageView imageView;

    public VideoRenderListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        VideoStartListener.hideOnRenderStart(this.imageView, mp, what, extra);
        return true;
    }
}
