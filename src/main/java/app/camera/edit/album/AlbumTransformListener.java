/*
 * Receives image transform events from the uCrop image view for the album view. Its only effect is
 * to set the view's imageLoaded flag once loading completes. Load failures, rotation and scale
 * changes are ignored.
 */
package app.camera.edit.album;

import com.yalantis.ucrop.view.TransformImageView;

import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.view.CEEditAlbumView;

public class AlbumTransformListener implements TransformImageView.TransformImageListener {

  public final CEEditAlbumView view;

  public AlbumTransformListener(CEEditAlbumView view) {
    this.view = view;
  }

  @Override
  public void onLoadComplete() {
    // Set the flag once the image has loaded
    view.imageLoaded = true;
  }

  @Override
  public void onLoadFailure(Exception e) {

  }

  @Override
  public void onRotate(float currentAngle) {

  }

  @Override
  public void onScale(float currentScale) {

  }
}
