/*
 * Inherits onInfo unchanged, so each info event goes to DialogFactory.hideCoverOnRenderStart with
 * the given cover.
 */
package app.dialog;

import android.widget.ImageView;

/**
 * Hides the cover image of the finished dialog once the video shows its first frame.
 */
public class FinishedVideoInfoListener extends FullscreenVideoInfoListener {
    public FinishedVideoInfoListener(ImageView cover) {
        super(cover);
    }
}
