/*
 * Plain holder for a path, an index and an optional colour array, null by default.
 */
package app.paint.freepaint.model;

public class PaintData {
    public String path;
    public int index;
    public int[] colors = null;
}
