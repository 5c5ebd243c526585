package app.photo.picker;

import g.o.q;
import g.o.z;

import java.util.List;

public class PhotoViewModel extends z {

  public q<List<PhotoItem>> photos;

  /**
   * photos must be assigned before either method is called; both pass the list on the same way.
   */
  public void setPhotos(List<PhotoItem> photos) {
    this.photos.b(photos);
  }

  public void updatePhotos(List<PhotoItem> photos) {
    this.photos.b(photos);
  }
}
