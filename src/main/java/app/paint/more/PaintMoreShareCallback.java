/*
 * Receives the result of an export started from PaintMoreActivity and turns it into a share or an
 * error toast. Both outcomes close the activity's tip dialog first, so the dialog is gone before
 * the share sheet or toast appears.
 */
package app.paint.more;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.more.PaintMoreActivity;

import app.paint.export.ArtPercentUtil;

import app.paint.util.PaintUtils;

public class PaintMoreShareCallback implements ArtPercentUtil.ExportListener {

    public final PaintMoreActivity activity;

    public PaintMoreShareCallback(PaintMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String filePath) {
        activity.dismissTipDialog();
        // A null or empty path counts as a failure and shows the same toast as onFailed.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-empty path is passed to PaintUtils.shareFile together with a fixed name string.
        PaintUtils.shareFile(activity, filePath, "ColoraxyHW");
    }

    @Override
    public void onFailed() {
        activity.dismissTipDialog();
        Toast.makeText(activity, activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
    }
}
