/*
 * Every item gets the same offsets, NotchHelper.dpToPx(10) on left and right and
 * NotchHelper.dpToPx(4) on top and bottom, regardless of position or item count.
 */
package app.art.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.paint.util.NotchHelper;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    public UniformSpacingDecoration(ArtListAdapter host) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(NotchHelper.dpToPx(10), NotchHelper.dpToPx(4), NotchHelper.dpToPx(10), NotchHelper.dpToPx(4));
    }
}
