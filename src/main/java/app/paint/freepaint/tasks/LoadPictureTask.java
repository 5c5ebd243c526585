/*
 * Takes the cached bitmap on a background thread, blurs it first when the activity is in
 * front-camera mode, then passes it through two PaintUtils invert steps and gives it a generated
 * camera asset path. On the UI thread, a non-null result is placed in the paint view with a new
 * PaintHelper. A null result instead shows a failure toast and closes the activity.
 */
package app.paint.freepaint.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;

import app.data.cache.BitmapCache;
import app.paint.helper.PaintHelper;
import app.paint.util.PaintUtils;

public class LoadPictureTask extends AsyncTask {
    public final FreeNormalPaintActivity activity;

    public LoadPictureTask(FreeNormalPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = BitmapCache.getInstance().bitmap;
            if (activity.frontCamera) {
                resultBitmap = PaintUtils.gaussianBlur(resultBitmap, 10, 3);
            }
            if (resultBitmap == null) {
                return null;
            }
            PaintUtils.invertBitmap(resultBitmap);
            PaintUtils.invertColors(resultBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the bitmap is null or an exception was caught, and each call takes the
        // next camera index.
        activity.filePath = "assets://Camera/cli_cameras_1_" + PaintUtils.getNextCameraIndex();

        return resultBitmap;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        final Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            activity.paintView.setTag(activity.filePath);
            activity.paintView.setImageBitmap(bitmap);
            activity.paintHelper = new PaintHelper(activity.paintView, bitmap);
            activity.dismissTipDialog();
            activity.toggleTitleBar();
            return;
        }
        activity.dismissTipDialog();
        Toast.makeText(activity, activity.getString(R.string.loading_picture_failed_str), Toast.LENGTH_SHORT).show();
        // The activity closes once the tip dialog is dismissed and the failure toast is shown.
        activity.finish();
    }
}
