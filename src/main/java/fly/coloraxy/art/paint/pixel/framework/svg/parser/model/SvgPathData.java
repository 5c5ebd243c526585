/*
 * Carries one region's id, its Path geometry, its requested fill and the mutable paint state the
 * screen changes. A new region starts with color 0 and with gray, painted and gradient false. copy
 * rebuilds through the constructor and then restores each paint field, so a field added later must
 * also be set there or snapshots will drop it.
 */
package fly.coloraxy.art.paint.pixel.framework.svg.parser.model;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * One filled region of a parsed SVG. originalColor is the fill the picture asks for and never
 * changes; color is the current fill, so color == originalColor means the region is painted.
 */
public class SvgPathData {
    /**
     * Stable across runs: painted-id records and saved path colours are keyed by it.
     */
    public String id;
    public Path path;
    /**
     * 0 for a region without fill, which is never painted or counted.
     */
    public int originalColor;
    public int color;
    /**
     * originalColor as written in SvgData.colors, so Color.parseColor gives originalColor back.
     */
    public String colorHex;
    /**
     * Set for every region of the colour currently selected in the palette.
     */
    public boolean gray;
    public boolean painted;
    public boolean gradient;
    public int[] gradientColors;
    /**
     * Extra transform applied when drawing; null when the geometry is already final.
     */
    public Matrix transform;

    public SvgPathData(String id, Path path, int originalColor, String colorHex) {
        this.id = id;
        this.path = path;
        this.originalColor = originalColor;
        this.colorHex = colorHex;
        // Unpainted until a tap or a saved record restores the original colour.
        this.color = 0;
    }

    /**
     * The geometry is shared; only the paint state is copied, which is all an undo step changes.
     */
    public SvgPathData copy() {
        SvgPathData copy = new SvgPathData(id, path, originalColor, colorHex);
        copy.color = color;
        copy.gray = gray;
        copy.painted = painted;
        copy.gradient = gradient;
        // The stop array is cloned, so changing a snapshot's gradient leaves the live region's
        // stops alone.
        copy.gradientColors = gradientColors == null ? null : gradientColors.clone();
        // The same Matrix object is shared, so modifying it in place changes every copy too.
        copy.transform = transform;
        return copy;
    }
}
