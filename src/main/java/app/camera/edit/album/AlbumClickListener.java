package app.camera.edit.album;

import android.view.View;

import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.view.CEEditAlbumView;

public class AlbumClickListener implements View.OnClickListener {

  public final CEEditAlbumView view;

  public AlbumClickListener(CEEditAlbumView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    // Without both image paths the rotate operation can not be applied
    if (view.cropImageView.getImageInputPath() == null
        || view.cropImageView.getImageOutputPath() == null) {
      // With a path missing, the rotation, bounds and both counters are all left unchanged.
      return;
    }

    // A failed rotation is only logged; the bounds are still wrapped and both counters still
    // advance.
    try {
      // Rotate the image by the view's rotation step
      view.cropImageView.postRotate(view.rotationAngle);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Wrap the crop bounds with the flag set to true
    view.cropImageView.setImageToWrapCropBounds(true);

    // Increase the rotation count by one
    ++view.rotationSteps;

    // Increase the touch count by one
    ++view.touchCount;
  }
}
