/*
 * Holds the parsed picture's sizes, regions and palette, and provides id lookup and snapshot
 * copies. findPath builds a HashMap from paths on demand and reuses it while the list's length
 * still matches. copy duplicates the mutable parts and leaves pathIndex null, so each snapshot
 * indexes its own regions on first lookup.
 */
package fly.coloraxy.art.paint.pixel.framework.svg.parser.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed SVG picture: its size, its regions in drawing order and its palette. Copies of it are
 * the undo and redo snapshots of the free SVG screen.
 */
public class SvgData {
    public float width;
    public float height;
    public float viewBoxWidth;
    public float viewBoxHeight;
    /**
     * Union of all path bounds.
     */
    public RectF bounds = new RectF();
    public List<SvgPathData> paths = new ArrayList<>();
    /**
     * Distinct fills of the paintable regions, first-seen order, as Color.parseColor strings.
     */
    public List<String> colors = new ArrayList<>();
    /**
     * Paint state captured with a snapshot; "None" means no state was captured.
     */
    public String savedState = "None";

    // findPath runs inside nested loops, so lookups go through an index built on first use.
    public HashMap<String, SvgPathData> pathIndex;

    public SvgPathData findPath(String id) {
        if (id == null) {
            return null;
        }
        // Only a change in count triggers a rebuild, so a path swapped in place at the same count
        // keeps its old entry.
        if (pathIndex == null || pathIndex.size() != paths.size()) {
            HashMap<String, SvgPathData> index = new HashMap<>();
            for (SvgPathData path : paths) {
                if (path != null) {
                    // With duplicate ids, the later path in the list wins.
                    index.put(path.id, path);
                }
            }
            pathIndex = index;
        }
        return pathIndex.get(id);
    }

    public SvgData copy() {
        SvgData copy = new SvgData();
        copy.width = width;
        copy.height = height;
        copy.viewBoxWidth = viewBoxWidth;
        copy.viewBoxHeight = viewBoxHeight;
        copy.bounds = new RectF(bounds);
        for (SvgPathData path : paths) {
            // Null entries stay null, which keeps positions in drawing order.
            copy.paths.add(path == null ? null : path.copy());
        }
        copy.colors = new ArrayList<>(colors);
        copy.savedState = savedState;
        return copy;
    }
}
