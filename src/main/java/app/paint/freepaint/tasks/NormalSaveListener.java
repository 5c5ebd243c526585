/*
 * Finishes a save in the normal paint activity. After the dialog is dismissed, success opens the
 * follow-up screen with the saved path and failure shows a toast.
 */
package app.paint.freepaint.tasks;

import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

import app.camera.edit.storage.ActivityHelper;
import app.paint.export.ArtPercentUtil;

public class NormalSaveListener implements ArtPercentUtil.ExportListener {
    public final FreeNormalPaintActivity activity;

    public NormalSaveListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        this.activity.dismissTipDialog();
        // The path is passed on without an empty check, together with the fixed argument 0.
        ActivityHelper.startPaintMore(this.activity, path, 0);
    }

    @Override
    public void onFailed() {
        this.activity.dismissTipDialog();
        Toast.makeText(this.activity, this.activity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
    }
}
