/*
 * Item decoration that pads each item whose adapter view type is 0 by the same spacing on all four
 * sides.
 */
package app.photo.picker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PhotoItemSpacing extends RecyclerView.ItemDecoration {

  public final int topSpacing;

  public final int rightSpacing;

  public final int bottomSpacing;

  public final int leftSpacing;

  public final int spacedViewType = 0;


  /**
   * One spacing value is used for all four sides. For example, 5 px gives each matching item 5 px
   * on every side, so adjacent items end up 10 px apart.
   */
  public PhotoItemSpacing(int spacing) {
    this.leftSpacing = spacing;
    this.topSpacing = spacing;
    this.rightSpacing = spacing;
    this.bottomSpacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.Adapter adapter = parent.getAdapter();
    // Without an adapter, the offsets are left untouched.
    if (adapter == null) {
      return;
    }

    // Only items whose view type matches get the spacing
    int viewType = adapter.getItemViewType(parent.getChildAdapterPosition(view));
    if (spacedViewType == viewType) {
      outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing);
    }
  }
}
