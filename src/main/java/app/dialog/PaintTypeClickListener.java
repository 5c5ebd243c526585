/*
 * Binds one painted-dialog button to the factory that built the dialog: the values are fixed when
 * it is built, and onClick passes them, plus the tapped view, to DialogFactory.onColorOptionClick.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.main.model.ResourceEntry;

/**
 * The painted dialog's "other mode" button, handled by DialogFactory.onColorOptionClick.
 */
public class PaintTypeClickListener implements View.OnClickListener {
    public final DialogFactory factory;
    public final int paintType;
    public final boolean isNumberPaint;
    public final Activity activity;
    public final ResourceEntry entry;
    public final boolean isRalvaTix;

    public PaintTypeClickListener(DialogFactory factory, int paintType, boolean isNumberPaint, Activity activity, ResourceEntry entry, boolean isRalvaTix) {
        this.factory = factory;
        this.paintType = paintType;
        this.isNumberPaint = isNumberPaint;
        this.activity = activity;
        this.entry = entry;
        this.isRalvaTix = isRalvaTix;
    }

    @Override
    public void onClick(View v) {
        // The stored values go in constructor order, with the tapped view appended last.
        factory.onColorOptionClick(paintType, isNumberPaint, activity, entry, isRalvaTix, v);
    }
}
