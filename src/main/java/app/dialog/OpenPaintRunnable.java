/*
 * Captures everything needed to open a picture when it is built and replays it later: run passes
 * the nine stored values, in the same order, to DialogFactory.openPaintOrDialog. All fields are
 * final, so a route that fires late still opens the picture that was chosen.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;

import app.main.model.ResourceEntry;

/**
 * The one open action behind every unlock route of showPaintEntry (coins, reward video, pro), so
 * each route opens the picture the same way, through DialogFactory.openPaintOrDialog.
 */
public class OpenPaintRunnable implements Runnable {
    public final boolean isNumberPaint;
    public final boolean isRalvaTix;
    public final int paintType;
    public final String freePath;
    public final BaseActivity activity;
    public final ResourceEntry entry;
    public final String freeColorPath;
    public final String numberPath;
    public final String timingPath;

    public OpenPaintRunnable(boolean isNumberPaint, boolean isRalvaTix, int paintType, String freePath, BaseActivity activity, ResourceEntry entry, String freeColorPath, String numberPath, String timingPath) {
        this.isNumberPaint = isNumberPaint;
        this.isRalvaTix = isRalvaTix;
        this.paintType = paintType;
        this.freePath = freePath;
        this.activity = activity;
        this.entry = entry;
        this.freeColorPath = freeColorPath;
        this.numberPath = numberPath;
        this.timingPath = timingPath;
    }

    @Override
    public void run() {
        // The argument order must match openPaintOrDialog exactly; several neighbours share a type
        // (two booleans, four Strings), so a swap would still compile.
        DialogFactory.openPaintOrDialog(isNumberPaint, isRalvaTix, paintType, freePath, activity, entry, freeColorPath, numberPath, timingPath);
    }
}
