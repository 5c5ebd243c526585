/*
 * Click listener that captures every argument when the dialog is built and forwards them unchanged
 * to factory.onColorOptionNoCheck on click. All fields are final, so a click always reopens the
 * picture with the state that was current when the listener was made.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.main.model.ResourceEntry;

/**
 * The painted dialog's "continue" button: opens the picture with its progress kept, through
 * DialogFactory.onColorOptionNoCheck.
 */
public class ContinueClickListener implements View.OnClickListener {
    public final DialogFactory factory;
    public final int paintType;
    public final Activity activity;
    public final ResourceEntry entry;
    public final int freeType;
    public final boolean isNumberPaint;
    public final boolean isRalvaTix;

    public ContinueClickListener(DialogFactory factory, int paintType, Activity activity, ResourceEntry entry, int freeType, boolean isNumberPaint, boolean isRalvaTix) {
        this.factory = factory;
        this.paintType = paintType;
        this.activity = activity;
        this.entry = entry;
        this.freeType = freeType;
        this.isNumberPaint = isNumberPaint;
        this.isRalvaTix = isRalvaTix;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed through as well, so onColorOptionNoCheck also receives the
        // button that was pressed.
        factory.onColorOptionNoCheck(paintType, activity, entry, freeType, isNumberPaint, isRalvaTix, v);
    }
}
