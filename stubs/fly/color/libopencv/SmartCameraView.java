// Replacement for the maker's OpenCV module (not available): a camera view over
// android.hardware.Camera whose frames go to SmartScanner, written over org.openpnp:opencv.
package fly.color.libopencv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview that scans its frames on a worker thread. When a scan finds a frame and the
 * listener leaves it unhandled, the view takes the picture and stops scanning.
 */
public class SmartCameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "SmartCameraView";

    public interface OnScanResultListener {
        /**
         * Called on the main thread; result is 1 when a frame was found, quads are its corners
         * (or null). Returning true keeps the view from taking the picture.
         */
        boolean onScanResult(SmartCameraView view, int result, Point[] quads);
    }

    public interface OnTakePictureListener {
        /**
         * Called on the scan thread. Returning true lets scanning go on.
         */
        boolean onTakePicture(Bitmap bitmap);
    }

    private final SmartScanner smartScanner = new SmartScanner();
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultListener onScanResultListener;
    private OnTakePictureListener onTakePictureListener;
    private Camera camera;
    private boolean frontCamera;
    private boolean surfaceReady;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private HandlerThread scanThread;
    private Handler scanHandler;
    private volatile byte[] lastFrame;
    private volatile boolean scanning;
    private volatile boolean pauseScan;
    private volatile boolean scanBusy;

    public SmartCameraView(Context context) {
        this(context, null);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public SmartScanner getSmartScanner() {
        return smartScanner;
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        onScanResultListener = listener;
    }

    public void setOnTakePictureListener(OnTakePictureListener listener) {
        onTakePictureListener = listener;
    }

    public Bitmap getPreviewBitmap() {
        return smartScanner.getPreviewBitmap();
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Opens the camera of the current facing; the preview starts once the surface exists.
     * Throws a RuntimeException when there is no such camera or it cannot be opened.
     */
    public void start() {
        if (camera != null) {
            return;
        }
        int id = findCamera(frontCamera);
        if (id < 0) {
            throw new RuntimeException("No " + (frontCamera ? "front" : "back") + " camera");
        }
        camera = Camera.open(id);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = displayRotation();
        // Frames are turned upright by frameRotation; the front preview is also mirrored.
        if (frontCamera) {
            frameRotation = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - frameRotation) % 360);
        } else {
            frameRotation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(frameRotation);
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // The largest size up to 1080p: the scanner scales down to maxSize anyway.
            for (Camera.Size size : sizes) {
                if (Math.max(size.width, size.height) <= 1920 && Math.min(size.width, size.height) <= 1080
                    && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        frameWidth = previewSize.width;
        frameHeight = previewSize.height;
        scanThread = new HandlerThread(TAG);
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    /**
     * Releases the camera and the scan thread.
     */
    public void stop() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        scanThread.quitSafely();
        scanThread = null;
        scanHandler = null;
        lastFrame = null;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void setPauseScan(boolean pauseScan) {
        this.pauseScan = pauseScan;
    }

    /**
     * Turns to the other camera, if the device has one, and reopens it when running.
     */
    public void switchCamera() {
        if (findCamera(!frontCamera) < 0) {
            return;
        }
        boolean running = camera != null;
        stop();
        frontCamera = !frontCamera;
        if (running) {
            start();
        }
    }

    /**
     * The latest frame as SmartScanner renders it goes to the take-picture listener, from the
     * scan thread. Nothing happens before the first frame.
     */
    public void takePicture() {
        byte[] frame = lastFrame;
        Handler handler = scanHandler;
        if (frame == null || handler == null) {
            return;
        }
        int width = frameWidth;
        int height = frameHeight;
        int rotation = frameRotation;
        handler.post(() -> {
            try {
                Bitmap bitmap = smartScanner.takePicture(frame, width, height, rotation);
                OnTakePictureListener listener = onTakePictureListener;
                if (listener != null && listener.onTakePicture(bitmap)) {
                    scanning = true;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "takePicture failed", e);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lastFrame = data;
        Handler handler = scanHandler;
        // Frames that come while the previous one is still being scanned are skipped.
        if (!scanning || pauseScan || scanBusy || handler == null) {
            return;
        }
        scanBusy = true;
        int width = frameWidth;
        int height = frameHeight;
        int rotation = frameRotation;
        handler.post(() -> {
            try {
                int result = smartScanner.previewScan(data, width, height, rotation);
                Point[] quads = smartScanner.getFrame();
                mainHandler.post(() -> onScanned(result, quads));
            } catch (RuntimeException e) {
                Log.e(TAG, "previewScan failed", e);
            } finally {
                scanBusy = false;
            }
        });
    }

    private void onScanned(int result, Point[] quads) {
        if (!scanning || pauseScan) {
            return;
        }
        OnScanResultListener listener = onScanResultListener;
        boolean handled = listener != null && listener.onScanResult(this, result, quads);
        if (!handled && result == 1) {
            scanning = false;
            takePicture();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview size is fixed in start; the camera scales to the surface itself.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The camera is shared by the whole device, so it goes back when the screen closes.
        stop();
        super.onDetachedFromWindow();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    private int displayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
