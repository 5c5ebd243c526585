/*
 * Forwards each colour from a colour-change callback to the free-paint activity, which updates its
 * circle picker, applies the colour and then shows nearby colours.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

import app.ui.callback.ColorChangeListener;

public class ColorPickListener implements ColorChangeListener {
    public final FreeNormalPaintActivity activity;

    public ColorPickListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(Object colorInteger) {
        // A non-Integer value throws ClassCastException, and null throws NullPointerException on
        // unboxing.
        final int colorInt = (Integer) colorInteger;
        activity.circleColorPicker.setColor(colorInt);
        activity.applyColor(colorInt);
        FreeNormalPaintActivity.showNearColors(activity, colorInt);
    }
}
