/*
 * Turns the result of a save export from NumberPaintActivity into user feedback after closing the
 * tip dialog. A null or empty path shows the save-failed toast, and any other path shows the
 * save-success toast.
 */
package app.paint.numbers;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;

import app.paint.export.ArtPercentUtil;

public class NumberPaintSaveCallback implements ArtPercentUtil.ExportListener {

    public final NumberPaintActivity activity;

    public NumberPaintSaveCallback(NumberPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String filePath) {
        activity.dismissTipDialog();
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, activity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.save_picture_success_str), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed() {
        // A failure only closes the dialog; unlike an empty path in onSuccess, it shows no toast.
        activity.dismissTipDialog();
    }
}
