/*
 * Completes a share from the SVG paint activity. Both outcomes dismiss the dialog first and then
 * continue pending work, through handlePendingAction on success and handleSavedPending on failure.
 */
package app.paint.freepaint.tasks;

import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.paint.export.ArtPercentUtil;

public class SvgShareListener implements ArtPercentUtil.ExportListener {
    public final FreeSvgPaintActivity activity;

    public SvgShareListener(FreeSvgPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        this.activity.dismissTipDialog();
        // Sharing runs before handlePendingAction, and the path is not checked for emptiness.
        FreeSvgPaintActivity.shareImage(this.activity, path);
        this.activity.handlePendingAction();
    }

    @Override
    public void onFailed() {
        this.activity.dismissTipDialog();
        Toast.makeText(this.activity, this.activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
        FreeSvgPaintActivity.handleSavedPending(this.activity);
    }
}
