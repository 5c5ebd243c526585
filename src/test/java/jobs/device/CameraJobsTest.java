/*
 * Robolectric tests that drive the camera-edit, smart-camera and photo-picker screens through
 * taps, permission results and activity results. Each test builds a scene (granted or refused
 * permissions, MediaStore photos with timestamps, and the back and front cameras from setUp),
 * starts each screen from the intent the previous screen launched, and hands results back by hand.
 * Static state (FreshProcess, BitmapCache, CameraEditActivity.frontCamera) is reset before each
 * run. Helpers lay the window out before tapping, feed one synthetic preview frame to the camera,
 * and check that a cached bitmap is line art.
 */
package jobs.device;

import static fly.coloraxy.art.paint.pixel.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import app.data.cache.BitmapCache;
import app.photo.picker.PhotoAdapter;
import app.photo.picker.PhotoViewHolder;
import fly.color.libopencv.SmartCameraView;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.camera.CameraActivity;
import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.CameraEditActivity;
import fly.coloraxy.art.paint.pixel.modules.camera.systemphoto.SystemPhotoActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeNormalPaintActivity;
import jobs.account.FreshProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CameraJobsTest {
    /**
     * Both storage permissions are granted or denied together, and G4 reports both as refused in
     * one permission result.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The steps below reset state that outlives a single test. BitmapCache's singleton bitmap
        // is cleared so any bitmap a test asserts on was produced by that test.
        FreshProcess.reset();
        AppHost.onMain(DeviceMediaStore::install);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 faces back and id 1 faces front. G2 depends on the second entry, because the
        // switch button needs a front lens to move to.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        BitmapCache.getInstance().bitmap = null;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A one-slot array carries the activity out of the lambda, since a lambda cannot assign a
        // local variable. setup() takes the activity through create, start and resume before it is
        // returned.
        Object[] started = new Object[1];
        AppHost.onMain(() -> started[0] = Robolectric.buildActivity(cls, intent).setup().get());
        return cls.cast(started[0]);
    }

    /** The window lays out its views, as the device's next frame would. */
    private static void layout(Activity activity) {
        AppHost.onMain(() -> {
            View root = activity.getWindow().getDecorView();
            // Measures and lays out the decor view into a fixed 1080 by 1920 pixel window.
            // RecyclerView binds its view holders only during layout, so without this step
            // tapTile's lookup would return null.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        });
    }

    /** The user taps the grid tile at the given position. */
    private static void tapTile(Activity activity, int position) {
        layout(activity);
        AppHost.onMain(() -> {
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            ((PhotoViewHolder) grid.findViewHolderForAdapterPosition(position)).imageView.performClick();
        });
    }

    private static boolean hasPhotos(PhotoAdapter adapter, int count) {
        // items is null until the adapter has loaded. The count includes camera-edit's extra
        // camera tile: two photos give 3 items in G1, and one photo gives 2 in G2.
        return adapter.items != null && adapter.items.size() == count;
    }

    /** The camera shows a bright sheet on a dark table: one NV21 preview frame. */
    private static void showFrame(SmartCameraView view) throws Exception {
        // The Camera is read by reflection from SmartCameraView's private field. The frame is
        // sized from that camera's own preview size, so its length matches what the preview
        // callback is given.
        Field field = SmartCameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 stores a w*h luma plane followed by interleaved chroma of half that size. A 640 by
        // 480 preview therefore needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Luma is 220 strictly inside the middle half on both axes and 30 elsewhere. For
                // 640 by 480 that bright area is x 161..479 and y 121..359. The cast keeps the low
                // eight bits, so 220 becomes the unsigned luma byte 220.
                frame[y * w + x] = (byte) (x > w / 4 && x < 3 * w / 4 && y > h / 4 && y < 3 * h / 4 ? 220 : 30);
            }
        }
        // Filling every chroma byte with 128 makes the frame colourless, so only the luma pattern
        // carries the picture.
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        AppHost.onMain(() -> shadowOf(camera).invokePreviewCallback(frame));
    }

    private static int gray(Bitmap bitmap, int x, int y) {
        // The red channel stands for gray. This holds when the bitmap's three channels are equal.
        return Color.red(bitmap.getPixel(x, y));
    }

    /** The photo's dark square is left as its outline only: light lines on a dark ground. */
    private static void assertLineArt(Bitmap lines) {
        assertNotNull(lines);
        // The middle row must cross at least one line brighter than 200. The centre pixel and the
        // pixel at (2, 2) must stay below 50, so filled areas and the background come out dark.
        int brightest = 0;
        for (int x = 0; x < lines.getWidth(); x++) {
            brightest = Math.max(brightest, gray(lines, x, lines.getHeight() / 2));
        }
        assertTrue(brightest > 200);
        assertTrue(gray(lines, lines.getWidth() / 2, lines.getHeight() / 2) < 50);
        assertTrue(gray(lines, 2, 2) < 50);
    }

    /** The user taps the title bar's camera on the main screen. */
    private static void tapTitleBarCamera(Activity main) {
        layout(main);
        AppHost.onMain(() -> {
            // Several views may share this id, so only one that is shown is clicked. If none is
            // found, an AssertionError fails the test instead of letting it carry on without a
            // tap.
            for (View v : main.getWindow().getDecorView().getTouchables()) {
                if (v.getId() == R.id.iv_common_camera && v.isShown()) {
                    v.performClick();
                    return;
                }
            }
            throw new AssertionError("no camera button");
        });
    }

    // G1: without storage the title-bar camera only asks for it; with it, camera-edit lists
    // MediaStore photos newest first, loads the newest for cropping, and Save crops it and opens
    // free painting of its OpenCV line art.
    @Test
    public void titleBarCameraOpensCameraEditWithNewestPhoto() throws Exception {
        // frontCamera is static, so a value left by G2 would otherwise leak into this test.
        CameraEditActivity.frontCamera = false; // a static: as in a fresh process, not another test's
        shadowOf(app).denyPermissions(STORAGE);
        DeviceMediaStore.addPhoto("older.jpg", 1000);
        File newest = DeviceMediaStore.addPhoto("newest.jpg", 2000);
        Activity main = AppHost.launch().get();
        // The main screen gets two seconds of main-looper time to finish its posted startup work
        // before the tap.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        tapTitleBarCamera(main);
        // With storage refused, the first tap only requests permission, and its request code must
        // be 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // This clears the record of started activities, so the next lookup sees only the launch
        // from the second tap.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        tapTitleBarCamera(main);
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1002, edit.requestCode);
        CameraEditActivity activity = start(CameraEditActivity.class, edit.intent);
        // Three items are expected: the take-photo tile plus two photos.
        waitFor("the photo grid", () -> hasPhotos(activity.mAlbumAdapter, 3));
        assertEquals("xxx/camera_edit_take_pick_icon.xxx", activity.mAlbumAdapter.items.get(0).name);
        // Index 1 holds the photo with timestamp 2000 rather than 1000, which is what "newest
        // first" means here.
        assertEquals(newest.getAbsolutePath(), activity.mAlbumAdapter.items.get(1).name);
        assertEquals(Uri.fromFile(newest), activity.mAlbumView.sourceUri);
        layout(activity);
        // The crop view is laid out first, so that it has a size to load the picture into.
        waitFor("the photo in the crop view", () -> activity.mAlbumView.cropImageView.getViewBitmap() != null);
        // the placeholder, under the crop view, shows only the picture the code puts in it
        View placeholder = activity.mAlbumView.placeholderView;
        assertNull(placeholder.getBackground());
        // A lower child index draws first, so the placeholder must sit beneath the crop view.
        assertTrue(((ViewGroup) placeholder.getParent()).indexOfChild(placeholder) < ((ViewGroup) placeholder.getParent()).indexOfChild(activity.mAlbumView.cropView));
        layout(activity);
        AppHost.onMain(() -> activity.findViewById(R.id.save_btn_tv).performClick());
        ShadowActivity.IntentForResult[] paint = new ShadowActivity.IntentForResult[1];
        waitFor("free painting", () -> (paint[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(FreeNormalPaintActivity.class.getName(), paint[0].intent.getComponent().getClassName());
        assertTrue(paint[0].intent.getBooleanExtra("key_from_camera", false));
        // The assertion's message ties a true frontCamera after Save to missing line art. This is
        // checked before the cached bitmap is read.
        assertFalse("OpenCV gave no line art", CameraEditActivity.frontCamera);
        Bitmap lines = BitmapCache.getInstance().bitmap;
        assertNotNull(lines);
        assertLineArt(lines);
    }

    // G2: the camera tile opens the smart-scan camera; switch to the front lens, a scanned
    // preview frame is captured and handed back to camera-edit, which loads it for cropping.
    @Test
    public void cameraCaptureReturnsToCameraEdit() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DeviceMediaStore.addPhoto("one.jpg", 1000);
        CameraEditActivity edit = start(CameraEditActivity.class, new Intent(app, CameraEditActivity.class));
        waitFor("the photo grid", () -> hasPhotos(edit.mAlbumAdapter, 2));
        tapTile(edit, 0);
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1003, open.requestCode);
        CameraActivity camera = start(CameraActivity.class, open.intent);
        AppHost.onMain(() -> {
            // There is no real surface in Robolectric, so the surface callback is invoked by hand.
            // The capture button must already be enabled after this call.
            camera.cameraView.surfaceCreated(null);
            assertTrue(camera.captureButton.isEnabled());
            camera.findViewById(R.id.switch_button).performClick();
        });
        assertTrue(camera.cameraView.isFrontCamera());
        showFrame(camera.cameraView);
        // The synthetic frame must produce a preview bitmap before capture is tapped.
        waitFor("a scanned preview", () -> camera.previewBitmap != null);
        AppHost.onMain(() -> camera.findViewById(R.id.capture).performClick());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        assertTrue(CameraEditActivity.frontCamera);
        // assertSame checks identity: the cache holds the very preview bitmap object.
        assertSame(camera.previewBitmap, BitmapCache.getInstance().bitmap);
        // The result carries null data. The crop view still loads a capture file, so the picture
        // reaches camera-edit through BitmapCache and a temporary file.
        AppHost.onMain(() -> shadowOf(edit).receiveResult(open.intent, Activity.RESULT_OK, null));
        waitFor("the capture in the crop view", () -> edit.mAlbumView.sourceUri != null
                && edit.mAlbumView.sourceUri.getPath().endsWith("camera_edit_gallery_capture_temp_picture.jpg"));
        // A non-empty temporary file shows that the capture was written to disk.
        assertTrue(new File(edit.mAlbumView.sourceUri.getPath()).length() > 0);
    }

    // G3: the camera's photo button opens the system photo picker, newest photo first; the chosen
    // path comes back as image_url and is scanned into a picture opened for painting.
    @Test
    public void pickedPhotoIsScannedAndOpened() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DeviceMediaStore.addPhoto("older.jpg", 1000);
        File newest = DeviceMediaStore.addPhoto("newest.jpg", 2000);
        CameraActivity camera = start(CameraActivity.class, new Intent(app, CameraActivity.class));
        AppHost.onMain(() -> camera.findViewById(R.id.photo_button).performClick());
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(112, pick.requestCode);
        SystemPhotoActivity picker = start(SystemPhotoActivity.class, pick.intent);
        // Only the two photos are expected here: the picker adds no camera tile.
        waitFor("the photo grid", () -> hasPhotos(picker.photoAdapter, 2));
        tapTile(picker, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(newest.getAbsolutePath(), result.getStringExtra("image_url"));
        // The picker's own result intent is forwarded, so the camera reads image_url from it.
        AppHost.onMain(() -> shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, result));
        ShadowActivity.IntentForResult[] paint = new ShadowActivity.IntentForResult[1];
        waitFor("free painting", () -> (paint[0] = shadowOf(camera).getNextStartedActivityForResult()) != null);
        assertEquals(FreeNormalPaintActivity.class.getName(), paint[0].intent.getComponent().getClassName());
        Bitmap scanned = BitmapCache.getInstance().bitmap;
        // Only the cached bitmap is checked; the test does not require it to be the same object as
        // any preview.
        assertLineArt(scanned);
    }

    // G3b: backing out of the photo picker without a choice lets the camera scan again.
    @Test
    public void backingOutOfThePickerResumesScanning() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = start(CameraActivity.class, new Intent(app, CameraActivity.class));
        AppHost.onMain(() -> {
            camera.cameraView.surfaceCreated(null);
            camera.findViewById(R.id.photo_button).performClick();
        });
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // A cancel with null data must leave the camera able to scan; the frame that follows
        // proves it.
        AppHost.onMain(() -> shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_CANCELED, null));
        showFrame(camera.cameraView);
        waitFor("a scanned preview", () -> camera.previewBitmap != null);
    }

    // G4: a refused camera permission shows the dialog that opens the app's settings page; once
    // granted there, coming back starts the camera. Refusing storage shows the storage dialog.
    @Test
    public void refusedPermissionsSendTheUserToSettings() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(STORAGE);
        // The controller is kept so the test can later take this same activity through pause and
        // resume.
        org.robolectric.android.controller.ActivityController<CameraActivity>[] screen = new org.robolectric.android.controller.ActivityController[1];
        AppHost.onMain(() -> screen[0] = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup());
        CameraActivity camera = screen[0].get();
        // Setup alone must request the camera permission, before any tap.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered directly with request code 111. The idle that follows lets the
        // queued dialog fragment transaction commit before it is looked up by the tag "Dialog".
        AppHost.onMain(() -> camera.onRequestPermissionsResult(111, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED}));
        ShadowLooper.idleMainLooper();
        DialogFragment[] dialog = new DialogFragment[1];
        AppHost.onMain(() -> {
            dialog[0] = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("Dialog");
            dialog[0].getView().findViewById(R.id.dialog_setting).performClick();
        });
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertFalse(camera.captureButton.isEnabled());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Back from the settings page, the screen comes to the front again.
        AppHost.onMain(() -> screen[0].pause().stop().restart().start().resume());
        ShadowLooper.idleMainLooper();
        assertTrue(camera.captureButton.isEnabled());
        // Storage still refused after its request: the storage dialog leads to settings as well.
        AppHost.onMain(() -> camera.findViewById(R.id.photo_button).performClick());
        // The photo button asks for storage with request code 1, matching the code the title bar
        // uses in G1.
        assertEquals(1, shadowOf(camera).getLastRequestedPermission().requestCode);
        AppHost.onMain(() -> camera.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        ShadowLooper.idleMainLooper();
        AppHost.onMain(() -> ((DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("Dialog"))
                .getView().findViewById(R.id.dialog_setting).performClick());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).getNextStartedActivity().getAction());
    }
}
