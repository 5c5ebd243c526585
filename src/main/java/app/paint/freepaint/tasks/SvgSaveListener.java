/*
 * Reports a save from the SVG paint activity and then always runs handleSavedPending, whether the
 * export succeeded or failed.
 */
package app.paint.freepaint.tasks;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.paint.export.ArtPercentUtil;

public class SvgSaveListener implements ArtPercentUtil.ExportListener {
    public final FreeSvgPaintActivity activity;

    public SvgSaveListener(FreeSvgPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        this.activity.dismissTipDialog();
        // A success with an empty or null path is shown as a failed save.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.save_picture_success_str), Toast.LENGTH_SHORT).show();
        }
        FreeSvgPaintActivity.handleSavedPending(this.activity);
    }

    @Override
    public void onFailed() {
        // Failure dismisses the dialog with no toast, then runs the same pending handling as
        // success.
        this.activity.dismissTipDialog();
        FreeSvgPaintActivity.handleSavedPending(this.activity);
    }
}
