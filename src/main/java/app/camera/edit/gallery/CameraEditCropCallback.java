/*
 * After a successful crop, reads the cropped picture back from a JPEG in the app cache and decodes
 * it on a worker thread. Pictures not marked as front camera are also turned into a line image
 * through OpenCV. The resulting bitmap is handed over through the shared BitmapCache singleton on
 * the main thread. Then the free paint screen is started and this activity is finished. If the
 * line conversion fails, the static frontCamera flag is set and the plain photo is passed on with
 * that flag.
 */
package app.camera.edit.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import fly.color.libopencv.utils.FCOpenCVBitmapUtil;
import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.CameraEditActivity;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import app.data.cache.BitmapCache;
import app.camera.edit.storage.ActivityHelper;
import app.camera.edit.storage.StoragePathUtil;
import app.paint.util.AppExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

//裁剪界面需要调用的确认
public class CameraEditCropCallback implements BitmapCropCallback {

    public final CameraEditActivity activity;

    public CameraEditCropCallback(CameraEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Ignores the uri and sizes it is given; the cropped image is read back from a fixed
     * cache file instead.
     */
    @Override
    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {

        // Decoding and conversion run off the main thread, and any exception is only printed, so
        // nothing is started.
        AppExecutors.threadPool.execute(() -> {
            try {
                String src = null;

                String cropSrc = StoragePathUtil.getCachePath() + "camera_edit_gallery_album_temp_picture.jpg";

                // When the cache file does not exist, src stays null and the whole block below is
                // skipped, so the activity stays open.
                if (new File(cropSrc).exists()) {
                    src = cropSrc;
                }

                if (!TextUtils.isEmpty(src)) {

                    Bitmap cameraBitmap;
                    try (InputStream inputStream = new FileInputStream(src)) {
                        // Front camera pictures are used as decoded; all others go through the
                        // line image conversion.
                        if (CameraEditActivity.frontCamera) {
                            cameraBitmap = BitmapFactory.decodeStream(inputStream);
                        } else {
                            Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream);
                            cameraBitmap = FCOpenCVBitmapUtil.convertBitmapToLineImage(srcBitmap);
                            // A null result from the conversion falls back to the decoded photo.
                            // It also sets the static frontCamera flag, which changes the mode
                            // passed to the free paint screen below and stays set for later crops
                            // in the process.
                            if (cameraBitmap == null) {
                                CameraEditActivity.frontCamera = true;
                                cameraBitmap = srcBitmap;
                            }
                        }
                    }

                    Bitmap finalCameraBitmap = cameraBitmap;
                    // The cache write, the screen start and finish all run together on the main
                    // thread, so the bitmap is in the cache before the next screen is started.
                    AppExecutors.runOnMainThread(() -> {
                        BitmapCache.getInstance().bitmap = finalCameraBitmap;

                        ActivityHelper.startFreePaintFromCamera(activity, CameraEditActivity.frontCamera);
                        activity.finish();
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    @Override
    public void onCropFailure(Throwable throwable) {

    }
}
