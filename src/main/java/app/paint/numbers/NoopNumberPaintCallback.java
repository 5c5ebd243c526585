/*
 * Export listener that ignores both success and failure; the constructor's activity argument is
 * neither stored nor used.
 */
package app.paint.numbers;

import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.paint.export.ArtPercentUtil;

public class NoopNumberPaintCallback implements ArtPercentUtil.ExportListener {
    public NoopNumberPaintCallback(NumberPaintActivity activity) {
    }

    @Override
    public void onSuccess(String filePath) {

    }

    @Override
    public void onFailed() {

    }
}
