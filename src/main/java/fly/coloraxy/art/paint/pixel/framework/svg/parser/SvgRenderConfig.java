/*
 * A static draw filter shared by the canvases that draw parsed paths.
 */
package fly.coloraxy.art.paint.pixel.framework.svg.parser;

import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

/**
 * Shared by every canvas that draws parsed paths, on screen and in exports.
 */
public class SvgRenderConfig {
    /**
     * Clears no paint flags and forces anti-aliasing and bitmap filtering on every draw.
     */
    public static final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
}
