/*
 * Handles a share export from NumberPaintActivity. Both outcomes close the tip dialog first. On
 * success the file is shared through the activity's static shareImage, while a failure skips
 * sharing. Each path then asks the activity to show a pending guide, using a different method.
 */
package app.paint.numbers;

import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.paint.export.ArtPercentUtil;

public class NumberPaintShareCallback implements ArtPercentUtil.ExportListener {

    public final NumberPaintActivity activity;

    public NumberPaintShareCallback(NumberPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String filePath) {
        activity.dismissTipDialog();
        NumberPaintActivity.shareImage(activity, filePath);
        activity.tryShowPendingGuide();
    }

    @Override
    public void onFailed() {
        activity.dismissTipDialog();
        NumberPaintActivity.tryShowPendingGuideFor(activity);
    }
}
