package app.paint.freepaint.tasks;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

import app.paint.export.ArtPercentUtil;

/**
 * Listener for export results that tells the user about a failed save with a short toast shown
 * from the given activity.
 */
public class SaveFailedNotifier implements ArtPercentUtil.ExportListener {

    public final FreeNormalPaintActivity freePaintActivity;

    public SaveFailedNotifier(FreeNormalPaintActivity freePaintActivity) {
        this.freePaintActivity = freePaintActivity;
    }

    @Override
    public void onFailed() {
        Toast.makeText(freePaintActivity, freePaintActivity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String path) {
        // Only an empty result is reported as a failed save
        if (!TextUtils.isEmpty(path))
            return;
        // TextUtils.isEmpty treats null as empty, so a null path also shows the toast.
        Toast.makeText(freePaintActivity, freePaintActivity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
    }
}
