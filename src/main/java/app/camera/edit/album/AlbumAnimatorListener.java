/*
 * Makes the album view's overlay visible as soon as an animation this listener is attached to
 * starts. Every other animation event keeps the adapter's empty default.
 */
package app.camera.edit.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.view.CEEditAlbumView;

public class AlbumAnimatorListener extends AnimatorListenerAdapter {

  public final CEEditAlbumView view;

  public AlbumAnimatorListener(CEEditAlbumView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    view.overlayView.setVisibility(View.VISIBLE);
  }

}
