/*
 * Satisfies the export callback for the SVG activity while doing nothing; the activity argument is
 * not kept and both outcomes are ignored.
 */
package app.paint.freepaint.tasks;

import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.paint.export.ArtPercentUtil;

public class SvgEmptyExportListener implements ArtPercentUtil.ExportListener {
    public SvgEmptyExportListener(FreeSvgPaintActivity activity) {
    }

    @Override
    public void onSuccess(String filePath) {
    }

    @Override
    public void onFailed() {
    }
}
