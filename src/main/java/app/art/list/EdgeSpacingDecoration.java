package app.art.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

/**
 * Outer columns get twice the padding at the screen edge and single padding toward the middle. The
 * first row gets edgeOffset on top, and the row equal to itemCount/2 gets it at the bottom.
 */
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    public int itemCount;
    // 首行顶部与末行底部的留白
    public int edgeOffset = 0;

    public EdgeSpacingDecoration(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter or with itemCount 0, no offsets are set.
        if (parent.getAdapter() == null || itemCount == 0) {
            return;
        }
        // The position is made 1-based. For example, layout position 3 becomes 4, giving row 2 and
        // column 0, which gets double padding on the left.
        int position = parent.getChildLayoutPosition(view) + 1;
        int row = position / 2;
        int col = position % 2;
        int itemPadding = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);
        if (row == 1) {
            if (col == 0) {
                outRect.set(itemPadding * 2, edgeOffset, itemPadding, itemPadding);
            } else {
                outRect.set(itemPadding, edgeOffset, itemPadding * 2, itemPadding);
            }
        } else if (row == (itemCount / 2)) {
            if (col == 0) {
                outRect.set(itemPadding * 2, itemPadding, itemPadding, edgeOffset);
            } else {
                outRect.set(itemPadding, itemPadding, itemPadding * 2, edgeOffset);
            }
        } else {
            if (col == 0) {
                outRect.set(itemPadding * 2, itemPadding, itemPadding, itemPadding);
            } else {
                outRect.set(itemPadding, itemPadding, itemPadding * 2, itemPadding);
            }
        }
    }
}
