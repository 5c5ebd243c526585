/*
 * Holds a crop rectangle's edges, rotation, lock flag and two pointer ids, both starting at -1,
 * together with a pluggable Filter that judges a rectangle; DefaultFilter rejects every rectangle.
 */
package ui.crop.state;

public class CropRect {
    public float left, top, right, bottom;
    public float rotation;
    public boolean locked;
    public Filter filter;
    public int activePointerId;
    public int secondaryPointerId;

    public CropRect(final Filter filter) {
        this.filter = filter;
        this.activePointerId = -1;
        this.secondaryPointerId = -1;
    }

    public interface Filter {
        boolean accept(CropRect cropRect);
    }

    public static class DefaultFilter implements Filter {
        @Override
        public boolean accept(CropRect cropRect) {
            return false;
        }
    }
}
