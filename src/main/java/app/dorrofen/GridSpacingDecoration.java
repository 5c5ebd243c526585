/*
 * Sets offsets for a two-column grid. The outer side of each column gets twice the spacing of the
 * inner side, the first row's top and the last row's bottom get topPadding, and other edges get
 * spacing. spacing and topPadding are read from the same dimension at construction, and itemCount
 * is fixed then too.
 */
package app.dorrofen;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int itemCount;
    public int  topPadding= 0;

    public GridSpacingDecoration(int itemCount) {
        this.itemCount = itemCount;
        this.topPadding = this.spacing = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No offsets are added without an adapter or for a count of zero.
        if (parent.getAdapter() == null || itemCount == 0) {
            return;
        }
        int itemPosition = parent.getChildLayoutPosition(view);
        int rowPosition = itemPosition / 2;
        int columnPosition = itemPosition % 2;
        if (rowPosition == 0) {
            if (columnPosition == 0) {
                outRect.set(spacing * 2, topPadding, spacing, spacing);
            } else {
                outRect.set(spacing, topPadding, spacing * 2, spacing);
            }
        } else if (rowPosition == (itemCount - 1) / 2) {
            if (columnPosition == 0) {
                outRect.set(spacing * 2, spacing, spacing, topPadding);
            } else {
                outRect.set(spacing, spacing, spacing * 2, topPadding);
            }
        } else {
            if (columnPosition == 0) {
                outRect.set(spacing * 2, spacing, spacing, spacing);
            } else {
                outRect.set(spacing, spacing, spacing * 2, spacing);
            }

        }
    }

}
