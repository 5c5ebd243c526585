/*
 * Maps the brush-alpha seek bar onto the paint view and shows the value in a hint while the thumb
 * is dragged.
 */
package app.paint.freepaint.tasks;

import android.view.View;
import android.widget.SeekBar;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

public class BrushAlphaListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeNormalPaintActivity activity;

    public BrushAlphaListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made from code are ignored, so setting the bar programmatically leaves
        // the brush unchanged.
        if (fromUser) {
            // The value is offset by 5, so progress 0 gives alpha 5 and progress 10 gives 15. The
            // hint shows the same offset value.
            int alpha = progress + 5;
            this.activity.brushAlphaToastTv.setText(String.valueOf(alpha));

            this.activity.paintView.setBrushPaintAlpha(alpha);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.brushAlphaHintContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // INVISIBLE keeps the hint's layout space, so surrounding views do not shift.
        this.activity.brushAlphaHintContainer.setVisibility(View.INVISIBLE);
    }
}
