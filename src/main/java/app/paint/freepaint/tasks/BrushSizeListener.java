/*
 * Maps the brush-size seek bar onto the paint view and shows the value in a hint while the thumb
 * is dragged.
 */
package app.paint.freepaint.tasks;

import android.view.View;
import android.widget.SeekBar;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeNormalPaintActivity activity;

    public BrushSizeListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the brush; progress set from code is ignored.
        if (fromUser) {
            // Adds 1, so progress 0 gives size 1 and the smallest brush is never zero.
            int brushSize = progress + 1;
            this.activity.brushSizeToastTv.setText(String.valueOf(brushSize));
            this.activity.paintView.setBrushPaintSize(brushSize);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.brushSizeHintContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // INVISIBLE keeps the hint's layout space, so nothing around it shifts.
        this.activity.brushSizeHintContainer.setVisibility(View.INVISIBLE);
    }
}
