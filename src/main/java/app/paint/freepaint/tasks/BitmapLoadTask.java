/*
 * Prepares the cached bitmap off the main thread and installs it in the paint activity.
 * doInBackground takes the bitmap from BitmapCache, transforms it in place and sets the activity's
 * file path. onPostExecute then either closes the activity on failure or shows the bitmap, tags
 * the view and builds its PaintHelper.
 */
package app.paint.freepaint.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;

import app.data.cache.BitmapCache;
import app.paint.helper.PaintHelper;

import app.paint.util.PaintUtils;

public class BitmapLoadTask extends AsyncTask {
    public final FreeSvgPaintActivity activity;

    public BitmapLoadTask(FreeSvgPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Bitmap bm = null;
        try {
            bm = BitmapCache.getInstance().bitmap;
            // With no cached bitmap, the task returns before setting filePath, and onPostExecute
            // takes the failure path.
            if (bm == null)
                return null;
            PaintUtils.invertBitmap(bm);
            PaintUtils.invertColors(bm);
        } catch (Exception e) {
            // A failing transform is only printed, and the bitmap is still returned in whatever
            // state it reached.
            e.printStackTrace();
        }
        activity.filePath = "assets://Camera/cli_1_1_" + PaintUtils.getNextCameraIndex();
        return bm;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        Bitmap bitmap = (Bitmap) result;
        if (bitmap == null) {
            FreeSvgPaintActivity.notifyLoaded(activity);
            Toast.makeText(activity, activity.getString(R.string.loading_picture_failed_str), Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        activity.paintView.setTag(activity.filePath);
        activity.paintView.setImageBitmap(bitmap);
        activity.paintHelper = new PaintHelper(activity.paintView, bitmap);
        activity.markLoaded();
        activity.toggleTitleBar();
    }
}
