/*
 * Reports the outcome of an export in the normal paint activity. The tip dialog is dismissed
 * first, then a success or failure toast is shown.
 */
package app.paint.freepaint.tasks;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

import app.paint.export.ArtPercentUtil;

public class NormalExportListener implements ArtPercentUtil.ExportListener {
    public final FreeNormalPaintActivity activity;

    public NormalExportListener(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String filePath) {
        this.activity.dismissTipDialog();
        // TextUtils.isEmpty also covers null, so a success without a path is reported as a failed
        // save.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.save_picture_success_str), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed() {
        this.activity.dismissTipDialog();
        // onFailed shows the same save-failed message as a success with an empty path.
        Toast.makeText(this.activity, this.activity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
    }
}
