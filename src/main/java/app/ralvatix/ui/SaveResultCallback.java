/*
 * Handles the result of a picture export by closing the activity's tip dialog and, when onSuccess
 * is called, showing a short toast.
 */
package app.ralvatix.ui;

import android.text.TextUtils;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;

import app.paint.export.ArtPercentUtil;

public class SaveResultCallback implements ArtPercentUtil.ExportListener {
    public final RalvaTixActivity activity;

    public SaveResultCallback(RalvaTixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String outFilePath) {
        // The tip dialog is dismissed before the path is checked, so it closes whichever toast
        // follows.
        this.activity.dismissTipDialog();
        // An empty path means the picture could not be saved
        if (TextUtils.isEmpty(outFilePath)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.save_failed_str), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.save_picture_success_str), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed() {
        // A failure only closes the dialog; no toast is shown, unlike an empty path passed to
        // onSuccess.
        this.activity.dismissTipDialog();
    }
}
