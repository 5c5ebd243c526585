/*
 * An item decoration that converts its dp spacings to pixels once, at construction. Every item
 * gets a right gap and the top and bottom margins; only the adapter's first item also gets a left
 * gap.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.paint.util.NotchHelper;

/**
 * Spacing of the horizontal palette, in dp: gap after every colour (and before the first), and
 * the top and bottom margins.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int gap;
    public final int top;
    public final int bottom;

    public GridSpacingDecoration(int gapDp, int topDp, int bottomDp) {
        this.gap = NotchHelper.dpToPx(gapDp);
        this.top = NotchHelper.dpToPx(topDp);
        this.bottom = NotchHelper.dpToPx(bottomDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position reports NO_POSITION (-1), which is not 0, so it gets no
        // left gap.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position == 0 ? gap : 0, top, gap, bottom);
    }
}
