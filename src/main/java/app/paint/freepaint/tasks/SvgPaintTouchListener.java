/*
 * Ties the SVG paint view's touch callback to the activity; it only stores the activity and
 * declares no callback methods of its own.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintCustomView;

public class SvgPaintTouchListener implements FreeSvgPaintCustomView.TouchCallback {
    public final FreeSvgPaintActivity activity;

    public SvgPaintTouchListener(FreeSvgPaintActivity activity) {
        this.activity = activity;
    }
}
