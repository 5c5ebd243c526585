/*
 * Applies the same two-column spacing as ExploreSpacingDecoration, but the constructor leaves
 * topSpacing at 0. Unless the public field is assigned, the first row's top and the last row's
 * bottom get no space.
 */
package app.main.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    public int itemCount;

    public int topSpacing = 0;

    public ListSpacingDecoration(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null || itemCount == 0) {
            return;
        }

        int position = parent.getChildLayoutPosition(view);
        // Assumes two columns; for example, position 3 gives row 1, column 1.
        int row = position/2;
        int col = position%2;
        int itemSpacing = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);

        // Outer edges get 2s and inner edges s, so columns are 2s apart. The last row is
        // (itemCount - 1) / 2, which is 2 for 6 items. When only one row exists, this first-row
        // branch wins.
        if (row == 0) {
            if (col == 0)
                outRect.set(2*itemSpacing, topSpacing, itemSpacing, itemSpacing);
            else
                outRect.set(itemSpacing, topSpacing, 2*itemSpacing, itemSpacing);
        }
        else if (row == ((itemCount - 1)/2)) {
            if (col == 0)
                outRect.set(2*itemSpacing, itemSpacing, itemSpacing, topSpacing);
            else
                outRect.set(itemSpacing, itemSpacing, 2*itemSpacing, topSpacing);
        }
        else {
            if (col == 0)
                outRect.set(2*itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            else
                outRect.set(itemSpacing, itemSpacing, 2*itemSpacing, itemSpacing);
        }
    }
}
