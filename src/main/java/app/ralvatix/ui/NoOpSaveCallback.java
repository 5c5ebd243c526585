/*
 * Implements the export listener with empty bodies, so both success and failure outcomes are
 * dropped; the activity argument is not kept.
 */
package app.ralvatix.ui;

import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

import app.paint.export.ArtPercentUtil;

public class NoOpSaveCallback implements ArtPercentUtil.ExportListener {
    public NoOpSaveCallback(RalvaTixActivity activity) {
    }

    @Override
    public void onSuccess(String outFilePath) {
    }

    @Override
    public void onFailed() {
    }
}
