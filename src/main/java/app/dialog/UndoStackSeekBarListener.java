/*
 * Turns each seek bar move into a stored undo depth and a label update, writing through
 * UndoStackSettings so the value is kept at once.
 */
package app.dialog;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.huawei.R;

/**
 * The settings seek bar of the undo depth. Progress 0..27 stands for 3..30 steps; each change is
 * stored and shown in the label, in the same format SettingsFragment uses.
 */
public class UndoStackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Offset added to the bar's progress to get the stored depth.
     */
    public static final int MIN_SIZE = 3;

    public final UndoStackSettings settings;
    public final TextView sizeView;
    public final Context context;

    public UndoStackSeekBarListener(UndoStackSettings settings, TextView sizeView, Context context) {
        this.settings = settings;
        this.sizeView = sizeView;
        this.context = context;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 7 gives size 10, the same as the stored default.
        int size = progress + MIN_SIZE;
        // Saved on every change, including programmatic setProgress calls, since fromUser is not
        // checked.
        settings.setMaxSize(context, size);
        // The label joins the string resource, a spaced colon and the size.
        sizeView.setText(context.getText(R.string.settings_undo_stack_size_str) + " : " + size);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
