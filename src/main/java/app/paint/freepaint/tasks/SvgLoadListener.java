/*
 * Handles an export from the SVG paint activity that opens the follow-up screen on success. Every
 * outcome dismisses the tip dialog first.
 */
package app.paint.freepaint.tasks;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.camera.edit.storage.ActivityHelper;
import app.paint.export.ArtPercentUtil;

public class SvgLoadListener implements ArtPercentUtil.ExportListener {
    public final FreeSvgPaintActivity activity;

    public SvgLoadListener(FreeSvgPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        // An empty or null path only dismisses the dialog, with no toast and no navigation.
        if (TextUtils.isEmpty(path)) {
            this.activity.dismissTipDialog();
        } else {
            this.activity.dismissTipDialog();
            // The non-empty path is passed on together with the fixed argument 2.
            ActivityHelper.startPaintMore(this.activity, path, 2);
        }
    }

    @Override
    public void onFailed() {
        this.activity.dismissTipDialog();
        Toast.makeText(this.activity, this.activity.getString(R.string.loading_picture_failed_str), Toast.LENGTH_SHORT).show();
        // Failure also runs handleSavedPending, which success never does here.
        FreeSvgPaintActivity.handleSavedPending(this.activity);
    }
}
