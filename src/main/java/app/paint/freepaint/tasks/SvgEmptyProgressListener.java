/*
 * Satisfies the progress callback for the SVG activity while doing nothing; the activity argument
 * is not kept and every call is ignored.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.progress.ProgressCallback;

public class SvgEmptyProgressListener implements ProgressCallback.Listener {
    public SvgEmptyProgressListener(FreeSvgPaintActivity activity) {
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onComplete() {
    }
}
