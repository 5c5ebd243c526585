/*
 * Finishes a share export in the normal paint activity. It dismisses the dialog and then either
 * shares the exported image or shows a share-failed toast.
 */
package app.paint.freepaint.tasks;

import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

import app.paint.export.ArtPercentUtil;

public class NormalShareListener implements ArtPercentUtil.ExportListener {
    public final FreeNormalPaintActivity activity;

    public NormalShareListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        this.activity.dismissTipDialog();
        // The path goes to shareImage unchecked, whereas NormalExportListener treats an empty path
        // as a failure.
        FreeNormalPaintActivity.shareImage(this.activity, path);
    }

    @Override
    public void onFailed() {
        this.activity.dismissTipDialog();
        Toast.makeText(this.activity, this.activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
    }
}
