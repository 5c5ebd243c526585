/*
 * Holds the image and selection indicator of a photo grid cell. Static helpers inflate a cell,
 * build the spacing decoration and forward clicks to the adapter's listener.
 */
package app.photo.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.paint.util.NotchHelper;

import fly.coloraxy.art.paint.pixel.huawei.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

  public ImageView imageView;
  public ImageView selectedIndicator;

  /**
   * Column count for the grid; being static, it is shared across all instances.
   */
  public static int spanCount = 4;

  public PhotoViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.item_image);
    selectedIndicator = itemView.findViewById(R.id.item_selected_iv);
  }

  public static RecyclerView.ItemDecoration createItemDecoration() {
    // 2 dp converted to pixels for the current screen, applied on every side of each cell.
    int margin = NotchHelper.dpToPx(2);
    return new PhotoItemSpacing(margin);
  }

  public static PhotoViewHolder create(ViewGroup parent) {
    Context context = parent.getContext();
    View itemView = LayoutInflater.from(context)
        .inflate(R.layout.system_photo_adapter_item_lay, parent, false);
    return new PhotoViewHolder(itemView);
  }

  public static void onItemClicked(PhotoAdapter.ItemClickListener listener, int position, PhotoItem item, View view) {
    listener.onItemClick(position, item);
  }
}
