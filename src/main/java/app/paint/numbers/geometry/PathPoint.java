/*
 * A PointF subtype that adds only a float constructor.
 */
package app.paint.numbers.geometry;

import android.graphics.PointF;

/**
 * A point sampled along a path; the number views place labels at it.
 */
public class PathPoint extends PointF {
    public PathPoint(float x, float y) {
        super(x, y);
    }
}
