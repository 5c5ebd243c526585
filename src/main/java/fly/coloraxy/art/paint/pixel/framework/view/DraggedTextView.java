/*
 * Lets the user drag the text inside its parent. A press records where the finger sits relative to
 * the view, and each move places the view so that this offset is kept. The new position is clamped
 * to the parent's bounds.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text the user drags over the picture. It moves by its real position (setX/setY), so the
 * container snapshot that PaintMoreActivity shares shows it where it was left.
 */
public class DraggedTextView extends AppCompatTextView {
    public float touchOffsetX;
    public float touchOffsetY;

    public DraggedTextView(Context context) {
        super(context);
    }

    public DraggedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, while getX is in the parent's coordinates; the
                // difference folds both into one offset. For example, raw 300 with x 100 gives
                // 200, so a move to raw 350 puts x at 150.
                touchOffsetX = event.getRawX() - getX();
                touchOffsetY = event.getRawY() - getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - touchOffsetX;
                float y = event.getRawY() - touchOffsetY;
                // Kept inside the parent so the text cannot be dragged out of the picture.
                if (getParent() instanceof View) {
                    View parent = (View) getParent();
                    // With a parent 500 wide and text 120 wide, x ranges from 0 to 380. Text wider
                    // than the parent ends at 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                return true;
            case MotionEvent.ACTION_UP:
                // Every lift, after a drag or not, is reported as a click.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
