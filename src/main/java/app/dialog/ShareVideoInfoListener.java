/*
 * Inherits onInfo unchanged, handing each event and the cover to
 * DialogFactory.hideCoverOnRenderStart.
 */
package app.dialog;

import android.widget.ImageView;

/**
 * Hides the cover image of the share dialog once the video shows its first frame.
 */
public class ShareVideoInfoListener extends FullscreenVideoInfoListener {
    public ShareVideoInfoListener(ImageView cover) {
        super(cover);
    }
}
