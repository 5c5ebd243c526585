// Replacement for the maker's OpenCV module (not available): the edge scanner, written over the
// served org.openpnp:opencv library (grey, blur, Canny, dilate, threshold, HoughLinesP).
package fly.color.libopencv;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import fly.color.libopencv.utils.FCOpenCVBitmapUtil;

/**
 * Turns camera frames and photos into white-on-black line images and looks for a paper frame
 * along the image borders. The static settings take effect on reloadParams.
 */
public class SmartScanner {

    private static final String TAG = "SmartScanner";

    public static boolean DEBUG = false;
    public static int cannyThreshold1 = 20;
    public static int cannyThreshold2 = 50;
    public static int houghLinesThreshold = 130;
    public static int houghLinesMinLineLength = 80;
    public static int houghLinesMaxLineGap = 10;
    // Used as the (odd) Gaussian kernel size.
    public static int gaussianBlurRadius = 3;
    // Share of the width/height searched for a frame side along each border.
    public static float detectionRatio = 0.10f;
    // A side counts when a segment covers this share of it.
    public static float checkMinLengthRatio = 0.8f;
    // Longest side of the processed image; larger input is scaled down.
    public static int maxSize = 1080;
    // Degrees a side may lean off horizontal/vertical.
    public static float angleThreshold = 5;

    // Snapshot of the settings in use; replaced as a whole so the scan thread never sees a mix.
    private static volatile Params params = new Params();

    private boolean preview;
    private volatile boolean fromCameraEdit;
    private volatile boolean frontCamera;
    private volatile Bitmap previewBitmap;
    private volatile Point[] frame;

    public static void reloadParams() {
        params = new Params();
        if (DEBUG) {
            Log.d(TAG, "reloadParams canny " + cannyThreshold1 + "/" + cannyThreshold2 + " blur "
                + gaussianBlurRadius + " maxSize " + maxSize);
        }
    }

    /**
     * With preview on, every scanned frame leaves its image in getPreviewBitmap.
     */
    public SmartScanner setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * The camera-edit screen crops the picture and converts it itself, so back-camera frames are
     * then handed on in colour.
     */
    public void setFromCameraEdit(boolean fromCameraEdit) {
        this.fromCameraEdit = fromCameraEdit;
    }

    /**
     * Front-camera frames are mirrored to match what the preview shows.
     */
    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    /**
     * Line image of a still photo; throws when OpenCV is missing or fails.
     */
    public Bitmap getScanBitmap(Bitmap bitmap) {
        long start = System.currentTimeMillis();
        Bitmap result = lineBitmap(bitmap);
        if (DEBUG) {
            Log.d(TAG, "getScanBitmap " + result.getWidth() + "x" + result.getHeight() + " in "
                + (System.currentTimeMillis() - start) + " ms");
        }
        return result;
    }

    /**
     * Corners (top-left, top-right, bottom-right, bottom-left) of the frame the last scan found,
     * or null.
     */
    public Point[] getFrame() {
        return frame;
    }

    /**
     * Scans one NV21 preview frame turned by rotation degrees clockwise. Returns 1 when all four
     * sides of a frame were found, else 0.
     */
    public int previewScan(byte[] nv21, int width, int height, int rotation) {
        long start = System.currentTimeMillis();
        requireOpenCV();
        Params p = params;
        Mat yuv = nv21Mat(nv21, width, height);
        Mat y = yuv.submat(0, height, 0, width);
        Mat gray = upright(y, rotation);
        Mat lines = lineImage(gray, p);
        try {
            Point[] found = findFrame(lines, p);
            frame = found;
            if (preview) {
                previewBitmap = frameBitmap(yuv, lines, rotation);
            }
            if (DEBUG) {
                Log.d(TAG, "previewScan " + width + "x" + height + " frame " + (found != null)
                    + " in " + (System.currentTimeMillis() - start) + " ms");
            }
            return found != null ? 1 : 0;
        } finally {
            yuv.release();
            y.release();
            gray.release();
            lines.release();
        }
    }

    /**
     * The picture of one NV21 frame, in the form getPreviewBitmap gives.
     */
    public Bitmap takePicture(byte[] nv21, int width, int height, int rotation) {
        requireOpenCV();
        Mat yuv = nv21Mat(nv21, width, height);
        Mat y = yuv.submat(0, height, 0, width);
        Mat gray = upright(y, rotation);
        Mat lines = lineImage(gray, params);
        try {
            return frameBitmap(yuv, lines, rotation);
        } finally {
            yuv.release();
            y.release();
            gray.release();
            lines.release();
        }
    }

    /**
     * Line image of a bitmap at most maxSize on its longest side; throws when OpenCV is missing.
     */
    public static Bitmap lineBitmap(Bitmap bitmap) {
        requireOpenCV();
        Mat rgba = FCOpenCVBitmapUtil.bitmapToMat(bitmap);
        Mat gray = new Mat();
        Mat lines = null;
        try {
            Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
            lines = lineImage(gray, params);
            return FCOpenCVBitmapUtil.matToBitmap(lines);
        } finally {
            rgba.release();
            gray.release();
            if (lines != null) {
                lines.release();
            }
        }
    }

    // An exception the callers catch, instead of the UnsatisfiedLinkError of a missing native.
    private static void requireOpenCV() {
        if (!FCOpenCVBitmapUtil.loadOpenCV()) {
            throw new IllegalStateException("OpenCV natives not loaded");
        }
    }

    /**
     * Grey in, CV_8UC1 out: edges 255 on a 0 background, scaled down to maxSize.
     */
    private static Mat lineImage(Mat gray, Params p) {
        Mat small = new Mat();
        double scale = (double) p.maxSize / Math.max(gray.cols(), gray.rows());
        if (scale < 1) {
            Imgproc.resize(gray, small, new Size(Math.round(gray.cols() * scale),
                Math.round(gray.rows() * scale)), 0, 0, Imgproc.INTER_AREA);
        } else {
            gray.copyTo(small);
        }
        Mat blurred = new Mat();
        Imgproc.GaussianBlur(small, blurred, new Size(p.blurSize, p.blurSize), 0);
        Mat edges = new Mat();
        Imgproc.Canny(blurred, edges, p.canny1, p.canny2);
        // Canny lines are one pixel wide; a 2x2 dilate keeps them closed for filling.
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2));
        Imgproc.dilate(edges, blurred, kernel);
        // Pins every pixel to 0 or 255: the paint loader takes any non-zero pixel as a line.
        Imgproc.threshold(blurred, edges, 0, 255, Imgproc.THRESH_BINARY);
        small.release();
        blurred.release();
        kernel.release();
        return edges;
    }

    private static Mat nv21Mat(byte[] nv21, int width, int height) {
        Mat yuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, nv21);
        return yuv;
    }

    /**
     * Turns a frame upright and mirrors it for the front camera.
     */
    private Mat upright(Mat src, int rotation) {
        Mat dst = new Mat();
        if (rotation == 90) {
            Core.rotate(src, dst, Core.ROTATE_90_CLOCKWISE);
        } else if (rotation == 180) {
            Core.rotate(src, dst, Core.ROTATE_180);
        } else if (rotation == 270) {
            Core.rotate(src, dst, Core.ROTATE_90_COUNTERCLOCKWISE);
        } else {
            src.copyTo(dst);
        }
        if (frontCamera) {
            Core.flip(dst, dst, 1);
        }
        return dst;
    }

    /**
     * The line image, or for the camera-edit back camera the colour frame at the same size.
     */
    private Bitmap frameBitmap(Mat yuv, Mat lines, int rotation) {
        if (!fromCameraEdit || frontCamera) {
            return FCOpenCVBitmapUtil.matToBitmap(lines);
        }
        Mat rgba = new Mat();
        Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21);
        Mat turned = upright(rgba, rotation);
        Mat small = new Mat();
        Imgproc.resize(turned, small, lines.size(), 0, 0, Imgproc.INTER_AREA);
        try {
            return FCOpenCVBitmapUtil.matToBitmap(small);
        } finally {
            rgba.release();
            turned.release();
            small.release();
        }
    }

    /**
     * Looks in each border strip for a long straight segment along that side; null unless all
     * four sides have one.
     */
    private static Point[] findFrame(Mat lines, Params p) {
        int w = lines.cols();
        int h = lines.rows();
        int sw = Math.max(1, Math.round(w * p.detectionRatio));
        int sh = Math.max(1, Math.round(h * p.detectionRatio));
        int left = side(lines.submat(0, h, 0, sw), true, h, p);
        int right = side(lines.submat(0, h, w - sw, w), true, h, p);
        int top = side(lines.submat(0, sh, 0, w), false, w, p);
        int bottom = side(lines.submat(h - sh, h, 0, w), false, w, p);
        if (left < 0 || right < 0 || top < 0 || bottom < 0) {
            return null;
        }
        right += w - sw;
        bottom += h - sh;
        return new Point[] {
            new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)
        };
    }

    /**
     * Position across the strip of its longest fitting segment, or -1.
     */
    private static int side(Mat strip, boolean vertical, int sideLength, Params p) {
        Mat segments = new Mat();
        Imgproc.HoughLinesP(strip, segments, 1, Math.PI / 180, p.houghThreshold, p.houghMinLength,
            p.houghMaxGap);
        double best = p.minLengthRatio * sideLength;
        int position = -1;
        for (int i = 0; i < segments.rows(); i++) {
            double[] l = segments.get(i, 0);
            double along = vertical ? Math.abs(l[3] - l[1]) : Math.abs(l[2] - l[0]);
            double across = vertical ? Math.abs(l[2] - l[0]) : Math.abs(l[3] - l[1]);
            double length = Math.hypot(along, across);
            if (length >= best && Math.toDegrees(Math.atan2(across, along)) <= p.angle) {
                best = length;
                position = (int) Math.round(vertical ? (l[0] + l[2]) / 2 : (l[1] + l[3]) / 2);
            }
        }
        segments.release();
        strip.release();
        return position;
    }

    private static class Params {
        final int canny1 = cannyThreshold1;
        final int canny2 = cannyThreshold2;
        final int houghThreshold = houghLinesThreshold;
        final int houghMinLength = houghLinesMinLineLength;
        final int houghMaxGap = houghLinesMaxLineGap;
        final int blurSize = gaussianBlurRadius;
        final float detectionRatio = SmartScanner.detectionRatio;
        final float minLengthRatio = checkMinLengthRatio;
        final int maxSize = SmartScanner.maxSize;
        final float angle = angleThreshold;
    }
}
