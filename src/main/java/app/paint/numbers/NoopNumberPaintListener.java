/*
 * Progress listener that discards every progress value and the completion call; the activity given
 * to the constructor is never kept.
 */
package app.paint.numbers;

import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.progress.ProgressCallback;

public class NoopNumberPaintListener implements ProgressCallback.Listener {
    public NoopNumberPaintListener(NumberPaintActivity activity) {
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete() {

    }
}
