/*
 * Keeps no colour of its own: the input's text colour is the only store, so whatever the bar last
 * reported is what the confirm step reads.
 */
package app.dialog;

import android.widget.EditText;
import android.widget.SeekBar;

import fly.coloraxy.art.paint.pixel.framework.view.ColorPickerSeekBar;

/**
 * Colours the add-text input as the colour bar moves; DialogFactory.onAddTextConfirm later reads
 * the colour back from the input.
 */
public class TextColorListener implements ColorPickerSeekBar.OnColorSeekBarChangeListener {
    public final DialogFactory factory;
    public final EditText input;

    public TextColorListener(DialogFactory factory, EditText input) {
        this.factory = factory;
        this.input = input;
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
        // Applies user and programmatic changes alike; fromUser is not checked.
        input.setTextColor(color);
    }
}
