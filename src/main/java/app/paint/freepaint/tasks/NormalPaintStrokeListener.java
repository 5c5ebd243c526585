/*
 * Ties the normal paint view's stroke callback to the activity; it only stores the activity and
 * declares no callback methods of its own.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintCustomView;

public class NormalPaintStrokeListener implements FreeNormalPaintCustomView.StrokeCallback {
    public final FreeNormalPaintActivity activity;

    public NormalPaintStrokeListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }
}
