/*
 * Freezes the painted dialog's choice when it is built, then on a tap hands it to
 * DialogFactory.onColorOptionWithCheck together with the tapped view.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.main.model.ResourceEntry;

/**
 * The OK of the painted dialog's "Repaint?" panel: reopens the picture from scratch, through
 * DialogFactory.onColorOptionWithCheck.
 */
public class RestartConfirmClickListener implements View.OnClickListener {
    public final DialogFactory factory;
    public final int paintType;
    /**
     * Carried separately from paintType; both reach the factory unchanged.
     */
    public final int colorType;
    public final Activity activity;
    public final ResourceEntry entry;
    public final boolean isNumberPaint;
    public final boolean isRalvaTix;

    public RestartConfirmClickListener(DialogFactory factory, int paintType, int colorType, Activity activity, ResourceEntry entry, boolean isNumberPaint, boolean isRalvaTix) {
        this.factory = factory;
        this.paintType = paintType;
        this.colorType = colorType;
        this.activity = activity;
        this.entry = entry;
        this.isNumberPaint = isNumberPaint;
        this.isRalvaTix = isRalvaTix;
    }

    @Override
    public void onClick(View v) {
        // Same order as the constructor plus the view at the end; isNumberPaint and isRalvaTix sit
        // side by side and would still compile if swapped, so keep them in this order.
        factory.onColorOptionWithCheck(paintType, colorType, activity, entry, isNumberPaint, isRalvaTix, v);
    }
}
