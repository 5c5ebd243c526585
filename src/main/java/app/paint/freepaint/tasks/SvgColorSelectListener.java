/*
 * Applies a picked color to the SVG paint activity in order: picker view, current color, then
 * fillNearColors.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.ui.callback.ColorChangeListener;

public class SvgColorSelectListener implements ColorChangeListener {
    public final FreeSvgPaintActivity activity;

    public SvgColorSelectListener(FreeSvgPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(Object obj) {
        // The raw listener type means the argument must be an Integer. Anything else throws
        // ClassCastException, and null throws on unboxing.
        Integer color = (Integer) obj;
        activity.colorPicker.setColor(color);
        activity.setCurrentColor(color.intValue());
        FreeSvgPaintActivity.fillNearColors(activity, color.intValue());
    }
}
