// Replacement for the maker's OpenCV module (not available): bitmap helpers written over the
// served org.openpnp:opencv library, which carries the natives for Linux x86_64 and ARMv8.
package fly.color.libopencv.utils;

import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import fly.color.libopencv.SmartScanner;

/**
 * Photo to line art, and the Bitmap/Mat copies the served jar lacks (it has no Android Utils).
 */
public class FCOpenCVBitmapUtil {

    private static final String TAG = "FCOpenCVBitmapUtil";

    private static Boolean loaded;

    /**
     * Loads the OpenCV natives once: the copy for this OS and CPU (Linux x86_64 or ARMv8) is
     * extracted from the jar to a temporary file and loaded from there. False when that fails.
     */
    public static synchronized boolean loadOpenCV() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e(TAG, "OpenCV natives not loaded", t);
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * White lines on a black background, the form the free-paint loader inverts. Null when OpenCV
     * is missing or fails, so the caller falls back to the plain photo.
     */
    public static Bitmap convertBitmapToLineImage(Bitmap src) {
        try {
            return SmartScanner.lineBitmap(src);
        } catch (RuntimeException e) {
            Log.e(TAG, "convertBitmapToLineImage failed", e);
            return null;
        }
    }

    /**
     * CV_8UC4 in RGBA order, as OpenCV's colour conversions expect.
     */
    public static Mat bitmapToMat(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            bytes[i * 4] = (byte) (color >> 16);
            bytes[i * 4 + 1] = (byte) (color >> 8);
            bytes[i * 4 + 2] = (byte) color;
            bytes[i * 4 + 3] = (byte) (color >>> 24);
        }
        Mat mat = new Mat(height, width, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
        return mat;
    }

    /**
     * A new mutable ARGB_8888 bitmap from a CV_8UC1 (grey) or CV_8UC4 (RGBA) Mat; the paint
     * screen writes into it in place.
     */
    public static Bitmap matToBitmap(Mat mat) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] bytes = new byte[width * height * channels];
        mat.get(0, 0, bytes);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            if (channels == 1) {
                int v = bytes[i] & 0xFF;
                pixels[i] = 0xFF000000 | (v << 16) | (v << 8) | v;
            } else {
                int p = i * channels;
                pixels[i] = ((bytes[p + 3] & 0xFF) << 24) | ((bytes[p] & 0xFF) << 16)
                    | ((bytes[p + 1] & 0xFF) << 8) | (bytes[p + 2] & 0xFF);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
