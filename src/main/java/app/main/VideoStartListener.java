/*
 * Holds a MainActivity and an ImageView, and provides the static helper that hides an ImageView
 * once a MediaPlayer reports that video rendering has started.
 */
package app.main;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import fly.coloraxy.art.paint.pixel.framework.view.SurfaceVideoView;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

public class VideoStartListener implements SurfaceVideoView.Listener {
    public final MainActivity activity;
    public final ImageView view;

    public VideoStartListener(MainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.view = imageView;
    }

    /**
     * Returns true for every code. Only MEDIA_INFO_VIDEO_RENDERING_START changes anything, and it
     * sets the view to GONE so it stops taking layout space.
     */
    public static boolean hideOnRenderStart(ImageView imageView, MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            imageView.setVisibility(View.GONE);
            return true;
        }
        return true;
    }
}
