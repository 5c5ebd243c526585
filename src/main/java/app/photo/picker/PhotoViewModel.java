/*
 * Exposes the photo list as LiveData. Both methods post the list, so they can be called from any
 * thread, and observers receive it on the main thread.
 */
package app.photo.picker;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class PhotoViewModel extends ViewModel {

  public MutableLiveData<List<PhotoItem>> photos;

  public void setPhotos(List<PhotoItem> photos) {
    this.photos.postValue(photos);
  }

  public void updatePhotos(List<PhotoItem> photos) {
    this.photos.postValue(photos);
  }
}
