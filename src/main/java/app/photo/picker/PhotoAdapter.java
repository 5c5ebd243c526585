/*
 * Binds a list of photo paths into a grid of image cells. Each path is loaded through the image
 * request builder with full disk caching, and the placeholder path shows a camera icon instead.
 * Clicks pass the position and item to the listener, and a selection marker is shown on the chosen
 * cell.
 */
package app.photo.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

  public final ItemClickListener listener;

  /**
   * Assigned from outside; while it is null the adapter reports zero items.
   */
  public List<PhotoItem> items;

  /**
   * Position of the marked cell. Both 0 and -1 mean no marker, so the first cell never shows one.
   */
  public int selectedPosition;

  public PhotoAdapter(ItemClickListener listener, int selectedPosition) {
    this.listener = listener;
    this.selectedPosition = selectedPosition;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return PhotoViewHolder.create(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
    PhotoItem item = items.get(position);

    ImageView view = photoHolder.imageView;

    // The placeholder path shows the camera icon instead of a photo
    if ("xxx/camera_edit_take_pick_icon.xxx".equals(item.path)) {
      Analytics2.imageRequests(view).load(Integer.valueOf(R.drawable.camera_edit_camera_icon_dra)).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    } else {
      Analytics2.imageRequests(view).load(item.path).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    photoHolder.imageView.setOnClickListener(
        (v) -> PhotoViewHolder.onItemClicked(listener, position, item, v));
    // With selectedPosition 3, only the cell at position 3 shows the indicator. Every other cell
    // hides it, and all cells hide it when the value is 0 or -1. This also resets the indicator on
    // recycled views.
    if (selectedPosition != 0 && selectedPosition != -1) {
      photoHolder.selectedIndicator.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    } else {
      photoHolder.selectedIndicator.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public interface ItemClickListener {

    void onItemClick(int position, PhotoItem item);
  }
}
