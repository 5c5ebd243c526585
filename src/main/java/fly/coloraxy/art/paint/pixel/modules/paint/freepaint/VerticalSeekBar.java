/*
 * An AppCompatSeekBar that a wrapper stands upright. It reports a fixed rotation of 270 degrees
 * and asks for width and height to be swapped when it is measured, while drawing and touch
 * tracking stay those of the base SeekBar.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.freepaint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The brush size and alpha bars. VerticalSeekBarWrapper turns the bar upright by view rotation;
 * touches follow the rotation, so the bar itself draws and tracks as a normal SeekBar.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * 270 puts the start at the bottom, so dragging up means more.
     */
    public int rotationAngle = 270;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    /**
     * The wrapper measures the bar lying down and rotates it, so width and height swap.
     */
    public boolean shouldSwapMeasure() {
        return true;
    }
}
