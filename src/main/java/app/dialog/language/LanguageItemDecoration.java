/*
 * Reserves a one-pixel gap below every row in getItemOffsets, then paints the divider into that
 * gap in onDraw.
 */
package app.dialog.language;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel divider under every language row but the last.
 */
public class LanguageItemDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();

    public LanguageItemDecoration() {
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last included, gets the 1 px bottom offset; only the drawing skips the
        // last.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Walks attached children, not adapter items, so the last visible row gets no line; with 3
        // children, rows 0 and 1 get one.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
