/*
 * Runs a live camera preview with a document scanner and hands a picture to the next screen
 * through the shared BitmapCache singleton. Camera permission is settled first; startCamera then
 * tunes the static SmartScanner parameters, wires the scan and capture listeners and enables the
 * capture and switch buttons. The scan listener keeps the latest preview frame, and the capture
 * button caches it. The key_from extra picks the exit: from the edit screen the activity returns
 * RESULT_OK, otherwise it starts free painting. A gallery pick is scanned on a worker thread and
 * then follows the free-paint path.
 */
package fly.coloraxy.art.paint.pixel.modules.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fly.color.libopencv.SmartCameraView;
import fly.color.libopencv.SmartScanner;
import fly.coloraxy.art.paint.pixel.framework.base.BaseFullScreenActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.CameraEditActivity;
import fly.coloraxy.art.paint.pixel.modules.camera.systemphoto.SystemPhotoActivity;

import app.permission.PermissionDialogFragment;
import app.photo.picker.StorageAccessDialog;
import app.camera.edit.storage.ActivityHelper;
import app.paint.util.AppExecutors;
import app.paint.util.NotchHelper;
import app.paint.util.PermissionUtil;

import app.data.cache.BitmapCache;

import java.io.FileInputStream;

public class CameraActivity extends BaseFullScreenActivity implements
    PermissionDialogFragment.Listener,
    StorageAccessDialog.StorageAccessListener {

    public SmartCameraView cameraView;
    public View captureButton;
    public View switchButton;
    public Bitmap previewBitmap;
    public String fromSource;
    /**
     * Records whether a rationale was due before the first request; combined with the check after
     * a denial, it tells a first refusal apart from a permanent one.
     */
    public boolean rationaleBeforeRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra("key_from");
        setContentView(R.layout.camera_activity_lay);
        View notchbar = findViewById(R.id.notchbar_v);
        NotchHelper.adjustForNotch(notchbar);
        captureButton = findViewById(R.id.capture);
        switchButton = findViewById(R.id.switch_button);
        // Both buttons stay disabled until startCamera gets through start and startScan, so
        // capture and switch can only act on a running camera.
        captureButton.setEnabled(false);
        switchButton.setEnabled(false);

        rationaleBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(CameraActivity.this,
            Manifest.permission.CAMERA);
        // The else branch runs only below API 23, and only when the manufacturer matches the
        // string checked; there the runtime permission check is replaced by probing the camera
        // directly.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            || (!"meizu".equalsIgnoreCase(Build.MANUFACTURER))) {

            if (ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // Request code 111 is matched in onRequestPermissionsResult, which starts the
                // camera on a grant.
                ActivityCompat.requestPermissions(CameraActivity.this, new String[] {
                    Manifest.permission.CAMERA
                }, 111);
            }
        } else {
            if (ActivityHelper.isCameraAvailable()) {
                startCamera();
            } else {
                PermissionDialogFragment fragment = new PermissionDialogFragment();

                fragment.show(getSupportFragmentManager(), "Dialog");
            }
        }
        // When opened from the edit screen the gallery button is hidden, so only a camera capture
        // can be returned to that caller.
        if ("from_camera_edit".equals(fromSource)) {
            findViewById(R.id.photo_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.photo_button).setVisibility(View.VISIBLE);
        }
    }

    public final void startCamera() {
        try {
            // The SmartScanner fields are static, so they apply to every scanner; they must be set
            // before reloadParams for the reload to pick them up.
            cameraView = findViewById(R.id.camera_preview);
            //set the debug mode
            SmartScanner.DEBUG = true;
            //set the canny params
            SmartScanner.cannyThreshold1 = 20;
            SmartScanner.cannyThreshold2 = 50;
            //set the hough params
            SmartScanner.houghLinesThreshold = 130;
            SmartScanner.houghLinesMinLineLength = 80;
            SmartScanner.houghLinesMaxLineGap = 10;
            //set the blur ksize
            SmartScanner.gaussianBlurRadius = 3;
            //set the param of check boundary point
            SmartScanner.detectionRatio = 0.10f;
            SmartScanner.checkMinLengthRatio = 0.8f;
            //set the max size of bitmap for scanner
            SmartScanner.maxSize = 1080;
            //set the param of check angle
            SmartScanner.angleThreshold = 5;
            //reload scanner after set param
            SmartScanner.reloadParams();
            cameraView.getSmartScanner().setPreview(true);
            //set the scan listener
            cameraView.setOnScanResultListener((view, result, quads) -> {
                Bitmap frame = view.getPreviewBitmap();
                if (frame != null) {
                    previewBitmap = frame;
                }
                return false;
            });

            // Only two cases act on the taken picture, and both switch to the main thread first.
            // The front camera is checked first, so a front-camera picture goes to free painting
            // even when the activity was opened from the edit screen. A back-camera picture taken
            // outside the edit screen does nothing here.
            cameraView.setOnTakePictureListener(bitmap -> {
                AppExecutors.runOnMainThread(() -> {
                    if (cameraView.isFrontCamera()) {
                        BitmapCache.getInstance().bitmap = bitmap;
                        ActivityHelper
                            .startFreePaintFromCamera(CameraActivity.this,
                                cameraView.isFrontCamera());
                        finish();
                    } else if ("from_camera_edit".equals(fromSource)) {
                        BitmapCache.getInstance().bitmap = bitmap;
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                return false;
            });

            cameraView.start();
            cameraView.startScan();
            // Buttons are enabled only after both start calls return; a RuntimeException anywhere
            // in this method is printed and leaves them disabled.
            captureButton.setEnabled(true);
            switchButton.setEnabled(true);
            cameraView.getSmartScanner()
                .setFromCameraEdit("from_camera_edit".equals(fromSource));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the last frame the scan listener stored rather than taking a new picture; if no frame
     * arrived yet, the cache receives null.
     */
    public void onCaptureClick(View view) {
        cameraView.stop();
        cameraView.stopScan();
        captureButton.setEnabled(false);
        switchButton.setEnabled(false);
        BitmapCache.getInstance().bitmap = previewBitmap;
        if ("from_camera_edit".equals(fromSource)) {
            // The camera side travels back through a static field on the edit activity, not
            // through the result intent.
            CameraEditActivity.frontCamera = cameraView.isFrontCamera();
            setResult(RESULT_OK);
            finish();
        } else {
            ActivityHelper
                .startFreePaintFromCamera(CameraActivity.this, cameraView.isFrontCamera());
            finish();
        }
    }

    public void onSwitchClick(View view) {
        // Capture is disabled around the switch, and the scanner is told the new camera side only
        // after the switch returns.
        captureButton.setEnabled(false);
        cameraView.switchCamera();
        captureButton.setEnabled(true);
        cameraView.getSmartScanner()
            .setFrontCamera(cameraView.isFrontCamera());
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onPhotoClick(View view) {
        // Opens the gallery at once only when the helper returns true; a later grant reaches
        // openSystemPhoto through onRequestPermissionsResult or onPermissionGranted.
        if (PermissionUtil.checkOrRequestStoragePermissions(this)) {
            openSystemPhoto();
        }
    }

    public final void openSystemPhoto() {
        // Checked again because this is also reached from permission callbacks. Scanning is paused
        // while the picker is open, and onActivityResult resumes it on each branch that does not
        // hand a picture on.
        if (PermissionUtil.hasStoragePermissions()) {
            cameraView.setPauseScan(true);
            Intent intent = new Intent(this, SystemPhotoActivity.class);
            startActivityForResult(intent, 112);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String imageUrl = data.getStringExtra("image_url");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        cameraView.setPauseScan(true);
                        // Decoding and scanning run on the thread pool. On success the scanned
                        // bitmap is cached and the hand-off happens on the main thread; on failure
                        // scanning resumes from the worker thread.
                        Runnable task = () -> {
                            try (FileInputStream fis = new FileInputStream(imageUrl)) {
                                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                                Bitmap scanBitmap = cameraView.getSmartScanner().getScanBitmap(bitmap);
                                AppExecutors.runOnMainThread(() -> {
                                    BitmapCache.getInstance().bitmap = scanBitmap;
                                    ActivityHelper
                                        .startFreePaintFromCamera(CameraActivity.this,
                                            cameraView.isFrontCamera());
                                    finish();
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                cameraView.setPauseScan(false);
                            }
                        };
                        AppExecutors.threadPool.execute(task);
                    } else {
                        cameraView.setPauseScan(false);
                    }
                } else {
                    cameraView.setPauseScan(false);
                }
            } else {
                // Backed out of the picker: scanning resumes.
                cameraView.setPauseScan(false);
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        openSystemPhoto();
    }

    @Override
    public void onPermissionDenied() {
        //ignore
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 111 matches the camera request made in onCreate.
        if (requestCode == 111) {
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // Finishes quietly if the rationale was due before or is due now. The dialog is
                // shown only when neither holds, which is the case after a permanent refusal. For
                // example, on a first-ever denial the value before is false and the value after is
                // true, so the activity finishes.
                if (rationaleBeforeRequest
                    || ActivityCompat
                    .shouldShowRequestPermissionRationale(CameraActivity.this,
                        Manifest.permission.CAMERA)) {
                    finish();
                } else {
                    PermissionDialogFragment fragment = new PermissionDialogFragment();

                    fragment.show(getSupportFragmentManager(), "Dialog");
                }
            }
        } else if (requestCode == 1) {
            //SystemPhoto permission
            if (PermissionUtil.hasStoragePermissions()) {
                openSystemPhoto();
            } else {
                // grantResults is not consulted; if PermissionUtil still reports no storage
                // access, StorageAccessDialog is shown instead of the picker.
                StorageAccessDialog fragment = new StorageAccessDialog();
                fragment.show(getSupportFragmentManager(), "Dialog");
            }
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        // Without camera permission the screen has nothing to show, so it closes.
        finish();
    }

    @Override
    public void onCameraPermissionGranted() {
        startCamera();
    }
}
