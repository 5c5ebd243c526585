/*
 * Chooses between two DialogFactory dialogs for an already painted item, each time creating a
 * fresh factory from the given activity with true as its second argument.
 */
package app.dialog;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;

import app.main.model.ResourceEntry;
import app.paint.util.PaintUtils;

/**
 * Opens a My Art item. Every item there is already painted, so a finished one gets the finished
 * dialog (as showPaintEntry does) and any other the painted dialog (continue, repaint, delete).
 */
public class PaintOpenTask implements Runnable {
    public final ResourceEntry entry;
    public final int paintType;
    public final boolean finished;
    public final BaseActivity activity;

    public PaintOpenTask(ResourceEntry entry, int paintType, boolean finished, BaseActivity activity) {
        this.entry = entry;
        this.paintType = paintType;
        this.finished = finished;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (finished) {
            // Built the same way saveBitmap names artwork: the DorroFen dir, then buildFileName of
            // the file name and mode, then .png, so the dialog shows the PNG that the last save
            // wrote for this mode.
            String imagePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(entry.fileName, paintType) + ".png";
            new DialogFactory(activity, true).showPaintedFinishedDialog(activity, entry, imagePath, paintType);
        } else {
            new DialogFactory(activity, true).showPaintedDialog(activity, entry, paintType);
        }
    }
}
