/*
 * Two stateless static helpers: one builds a Paint with the chosen anti-aliasing, the other a
 * StringBuilder seeded with text.
 */
package app.common;

import android.graphics.Paint;

/**
 * Small factories for the drawing code.
 */
public class PaintFactory {

    /**
     * A FILL paint (the default style); callers set the shader or colour afterwards.
     */
    public static Paint createPaint(boolean antiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        return paint;
    }

    /**
     * start must not be null, because the StringBuilder(String) constructor throws
     * NullPointerException on null.
     */
    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}
