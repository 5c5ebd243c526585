/*
 * Lets the user pick a picture from an album grid or a fresh capture, crop it in CEEditAlbumView
 * and save it. The album list is loaded once per PhotoViewModel on the thread pool and observed
 * into the adapter, which preselects the item at index 1. Every selection goes through
 * loadEditImage, which points the crop view at the source file with a fixed cache file as
 * destination. A special camera item opens CameraActivity; the capture it returns through
 * BitmapCache is written to another fixed cache file and then loaded like an album item.
 */
package fly.coloraxy.art.paint.pixel.modules.camera.cameraedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.camera.CameraActivity;
import fly.coloraxy.art.paint.pixel.modules.camera.cameraedit.view.CEEditAlbumView;

import app.camera.edit.gallery.CameraEditCropCallback;
import app.camera.edit.album.AlbumTransformListener;
import app.camera.edit.storage.ActivityHelper;
import app.camera.edit.storage.StoragePathUtil;
import app.photo.picker.PhotoAdapter;
import app.photo.picker.PhotoItem;
import app.photo.picker.PhotoViewHolder;
import app.photo.picker.PhotoViewModel;
import app.photo.picker.ResultCallback;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.NotchHelper;

import app.data.cache.BitmapCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraEditActivity extends BaseActivity {
    /**
     * Static so CameraActivity can set it before returning; any album tap resets it to false.
     */
    public static boolean frontCamera;


    public PhotoAdapter mAlbumAdapter;
    public PhotoItem mSelectItem;

    public CEEditAlbumView mAlbumView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_edit_activity_lay);
        View notchbar = findViewById(R.id.notchbar_v);
        NotchHelper.adjustForNotch(notchbar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(PhotoViewHolder.createItemDecoration());

        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(),
            PhotoViewHolder.spanCount, RecyclerView.VERTICAL, false));
        // Each tap updates the selection and redraws the whole grid. The entry whose name equals
        // the camera marker opens the camera instead of loading a file.
        mAlbumAdapter = new PhotoAdapter(
            (position, item) -> {
                frontCamera = false;
                mAlbumAdapter.selectedPosition = position;
                mAlbumAdapter.notifyDataSetChanged();
                mSelectItem = item;
                if (item != null && "xxx/camera_edit_take_pick_icon.xxx".equals(item.name)) {
                    try {
                        Intent i = new Intent(CameraEditActivity.this, CameraActivity.class);
                        if (!TextUtils.isEmpty("from_camera_edit")) {
                            i.putExtra("key_from", "from_camera_edit");
                        }
                        // 1003 is matched in onActivityResult, which loads the capture only on
                        // RESULT_OK.
                        startActivityForResult(i, 1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mSelectItem != null) {
                        loadEditImage(mSelectItem.name);
                    }
                }
            }, 1);
        recyclerView.setAdapter(mAlbumAdapter);

        PhotoViewModel viewModel = new ViewModelProvider(this).get(PhotoViewModel.class);
        // photos is null only when this ViewModel is first created, so a recreated activity reuses
        // the loaded list instead of scanning again.
        if (viewModel.photos == null) {
            viewModel.photos = new MutableLiveData<>();
            ResultCallback<List<PhotoItem>> callback = result -> viewModel.updatePhotos(result);
            Runnable loadTask = () -> ActivityHelper.loadPhotoListWithCameraItem(callback);
            AppExecutors.threadPool.execute(loadTask);
        }
        // Updates are delivered only while this activity is active, and each one replaces the
        // adapter list in onAlbumsChanged.
        viewModel.photos.observe(this, this::onAlbumsChanged);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mAlbumView = findViewById(R.id.edit_album);
        findViewById(R.id.save_btn_tv).setOnClickListener(v -> {
            // Fast repeated taps and taps made before any selection are ignored.
            if(NetUtil.isFastClick() || mSelectItem == null){
                return;
            }
            Runnable runnable = () -> {
                        // Cropping and saving run on the pool as JPEG at quality 90, and the
                        // result is reported to CameraEditCropCallback.
                        mAlbumView.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90,
                            new CameraEditCropCallback(this));
            };
            AppExecutors.threadPool.execute(runnable);
        });
    }

    /**
     * Replaces the adapter list as a whole. With three items, the one at index 1 is loaded into
     * the crop view; with zero or one item, both the crop view and mSelectItem stay as they were.
     */
    public final void onAlbumsChanged(List<PhotoItem> photoItems) {
        mAlbumAdapter.items = photoItems;
        mAlbumAdapter.notifyDataSetChanged();

        // Load the second item as default
        if (photoItems != null && photoItems.size() > 1) {
            mSelectItem = photoItems.get(1);
            if(mSelectItem != null){
                loadEditImage(mSelectItem.name);
            }
        }
    }

    /**
     * Every load reuses one cache file as the crop destination. If that file is missing and cannot
     * be created, the method returns without touching the view; empty paths are ignored.
     */
    public final void loadEditImage(String path){
        if(!TextUtils.isEmpty(path)){
            Uri sourceUri = Uri.fromFile(new File(path));
            String cachePath = StoragePathUtil.getCachePath() + "camera_edit_gallery_album_temp_picture.jpg";
            File file = new File(cachePath);
            Uri destinationUri = null;
            if(!file.exists()){
                boolean isCreate = false;
                try {
                    isCreate = file.createNewFile();
                } catch (IOException e) {
                    //ignore
                }
                if(isCreate){
                    destinationUri = Uri.fromFile(file);
                }
            }else {
                destinationUri = Uri.fromFile(file);
            }
            if(destinationUri == null) {
                return;
            }
            if(sourceUri != null){
                try {
                    // Keep the current picture on screen while the new one loads
                    Bitmap viewBitmap = mAlbumView.cropImageView.getViewBitmap();
                    if(viewBitmap != null && !viewBitmap.isRecycled()){
                        mAlbumView.placeholderView.setImageBitmap(Bitmap.createBitmap(viewBitmap));
                    }
                    mAlbumView.sourceUri = sourceUri;
                    mAlbumView.resultUri = destinationUri;
                    mAlbumView.placeholderView.setVisibility(View.VISIBLE);
                    // The view is reset and imageLoaded is cleared before setImageUri, so no state
                    // from the previous picture carries over.
                    mAlbumView.resetCropView();
                    mAlbumView.imageLoaded = false;
                    mAlbumView.cropImageView.setImageUri(sourceUri, destinationUri);
                    mAlbumView.cropImageView.setTransformImageListener(new AlbumTransformListener(mAlbumView));
                    mAlbumView.placeholderView.setVisibility(View.VISIBLE);
                    // The touch count restarts at 0 for each new picture.
                    mAlbumView.touchCount = 0;
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1003){
            if(resultCode == RESULT_OK){
                // Only RESULT_OK is handled; a cancelled capture leaves the current picture and
                // shows no dialog.
                showLoadingDialog();
                // Writes the cached capture to a fixed temp file off the main thread. The image is
                // loaded afterwards only if the write succeeded; else the crop view keeps its picture.
                Runnable runnable = () -> {
                    Bitmap bitmap = BitmapCache.getInstance().bitmap;
                    String path = StoragePathUtil.getCachePath() + "camera_edit_gallery_capture_temp_picture.jpg";
                    // The file name is fixed, so each capture overwrites the previous one.
                    File imagePath = new File(path);
                    boolean written = false;
                    try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                        // The quality argument is ignored for PNG, which is lossless. compress
                        // returns false when the write fails, and the bitmap is null when the
                        // camera handed on no preview frame.
                        written = bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        // On FileNotFoundException written stays false. The IOException branch
                        // also resets it, which covers a close that fails after a successful
                        // compress.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        written = false;
                    }
                    // Copied into an effectively final local because the lambda cannot capture
                    // written, which is reassigned above.
                    boolean loadCapture = written;
                    AppExecutors.runOnMainThread(() -> {
                        // The dialog is dismissed on every outcome, whether or not the write
                        // succeeded.
                        dismissLoadingDialog();
                        if (loadCapture) {
                            loadEditImage(imagePath.getAbsolutePath());
                        }
                    });
                };
                AppExecutors.threadPool.execute(runnable);
            }
        }
    }

    public void onBackClick(View view) {
        finish();
    }
}
