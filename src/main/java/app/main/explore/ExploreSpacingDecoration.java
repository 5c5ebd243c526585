/*
 * Adds spacing around items in a two-column grid. Outer edges get double the item padding, the
 * first row's top uses topSpacing, and the last row's bottom uses topSpacing.
 */
package app.main.explore;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class ExploreSpacingDecoration extends RecyclerView.ItemDecoration {

    public int itemCount;

    public int topSpacing = 0;

    public ExploreSpacingDecoration(int itemCount, int topSpacing) {
        this.itemCount = itemCount;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null || itemCount == 0) {
            return;
        }

        int position = parent.getChildLayoutPosition(view);
        // The row and column assume two spans. For example, position 5 gives row 2, column 1.
        int row = position/2;
        int col = position%2;
        int itemSpacing = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);

        // With padding s, the left column gets 2s left and s right and the right column gets s
        // left and 2s right, so the gap between columns is 2s. The last row is (itemCount - 1) /
        // 2, which is 3 for 7 items. With 1 or 2 items the last row is also row 0, and this
        // first-row branch wins, giving a bottom of s.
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
