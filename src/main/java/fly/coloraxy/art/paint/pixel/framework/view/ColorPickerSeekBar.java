/*
 * Turns a seek bar into a colour slider: init paints the track as a left-to-right gradient of
 * COLORS and makes the bar its own change listener. Each progress change goes through colorAt,
 * which turns it into an ARGB colour, and the result is passed to colorListener with the fromUser
 * flag. colorAt is static, so the same mapping works without a view.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.ColorUtils;

/**
 * Seek bar whose track is a colour band from black through the hues to white. The position picks
 * the colour at that point of the band, blended between its two nearest stops.
 */
public class ColorPickerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * The track gradient and colorAt both read this array, so the band on screen matches the
     * colour returned. colorAt needs at least two stops, because it always blends index and index
     * + 1.
     */
    public static final int[] COLORS = new int[]{
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };
    /**
     * 1000 steps over seven gaps gives about 143 steps between neighbouring stops.
     */
    public static final int MAX = 1000;

    public OnColorSeekBarChangeListener colorListener;

    public ColorPickerSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setMax(MAX);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        track.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setProgressDrawable(track);
        // Colours reach colorListener only through this registration. Setting another seek bar
        // listener on this view would replace it and stop the colour callbacks. Programmatic
        // setProgress calls also report here, with fromUser false.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener listener) {
        colorListener = listener;
    }

    /**
     * The stops are spread evenly over 0..max.
     */
    public static int colorAt(int progress, int max) {
        if (max <= 0) {
            return COLORS[0];
        }
        // Example with max 1000: progress 500 gives 0.5 * 7 = 3.5, so index 3 (GREEN) is blended
        // halfway to CYAN. Progress 1000 gives 7; the index is capped at 6 and the ratio of 1
        // returns WHITE.
        float position = Math.max(0f, Math.min(1f, progress / (float) max)) * (COLORS.length - 1);
        int index = Math.min((int) position, COLORS.length - 2);
        return ColorUtils.blendARGB(COLORS[index], COLORS[index + 1], position - index);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (colorListener != null) {
            colorListener.onColorChanged(seekBar, colorAt(progress, getMax()), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
    }
}
