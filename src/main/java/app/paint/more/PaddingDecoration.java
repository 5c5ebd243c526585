/*
 * Adds equal padding on all four sides of every list item. The size comes from
 * art_list_item_padding_dim, not from spacing, which only turns the padding off when it is 0.
 */
package app.paint.more;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

public class PaddingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public PaddingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        // Returning early leaves outRect as RecyclerView passed it, so the item gets no extra
        // offset.
        if (spacing == 0) {
            return;
        }
        // The dimension is read through the application instance on every call, not cached.
        Resources resources = BaseApplication.instance.getResources();
        int itemPadding = resources.getDimensionPixelSize(R.dimen.art_list_item_padding_dim);
        outRect.set(itemPadding, itemPadding, itemPadding, itemPadding);
    }
}
