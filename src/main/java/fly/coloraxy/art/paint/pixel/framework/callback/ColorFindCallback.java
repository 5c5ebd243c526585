/*
 * A single-method contract; @FunctionalInterface makes the compiler reject a second abstract
 * method.
 */
package fly.coloraxy.art.paint.pixel.framework.callback;

import android.graphics.PointF;

/**
 * Asks the paint screen to select a palette colour; it answers with the view point of the first
 * region of that colour, or null when there is none.
 */
@FunctionalInterface
public interface ColorFindCallback<T> {
    PointF onFindColor(T color);
}
