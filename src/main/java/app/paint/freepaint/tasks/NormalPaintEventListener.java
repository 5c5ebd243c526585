/*
 * Ties the normal paint view's event callback to the activity; it only stores the activity and
 * declares no callback methods of its own.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintCustomView;

public final class NormalPaintEventListener implements FreeNormalPaintCustomView.EventCallback {
    private final FreeNormalPaintActivity activity;

    public NormalPaintEventListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }
}
