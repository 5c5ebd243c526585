/*
 * A plain holder that pairs a region's path id with its saved colour int.
 */
package fly.coloraxy.art.paint.pixel.framework.svg.parser.model;

/**
 * The saved fill of one region of a free SVG painting.
 */
public class PathColor {
    public String pathId;
    public int color;

    public PathColor(String pathId, int color) {
        this.pathId = pathId;
        this.color = color;
    }
}
