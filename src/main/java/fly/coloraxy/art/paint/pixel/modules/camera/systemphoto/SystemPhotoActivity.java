/*
 * Shows the device's photos in a grid and returns the tapped one as the activity result. A view
 * model holds the list as live data. The list is loaded once on a thread pool and then observed,
 * and each update replaces the adapter's items. A tap puts the item's name under "image_url" in
 * the result intent and finishes. A returned result with request code 100 and RESULT_OK also ends
 * this screen with RESULT_OK.
 */
package fly.coloraxy.art.paint.pixel.modules.camera.systemphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.camera.edit.storage.ActivityHelper;
import app.photo.picker.PhotoAdapter;
import app.photo.picker.PhotoViewHolder;
import app.photo.picker.PhotoItem;
import app.photo.picker.PhotoViewModel;
import app.photo.picker.ResultCallback;
import app.paint.util.AppExecutors;
import app.paint.util.NotchHelper;

import java.util.List;

public class SystemPhotoActivity extends BaseActivity {

    public PhotoAdapter photoAdapter;

    public boolean resultSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.system_photo_activity_lay);

        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(PhotoViewHolder.createItemDecoration());
        recyclerView.setLayoutManager(new GridLayoutManager(
                recyclerView.getContext(),
                PhotoViewHolder.spanCount,
                LinearLayoutManager.VERTICAL,
                false));
        // The flag lets only the first tap set a result and call finish; later taps before the
        // activity closes are ignored.
        photoAdapter = new PhotoAdapter(
                (position, item) -> {
                    if (resultSent) {
                        return;
                    } else {
                        resultSent = true;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("image_url", item.name);
                    setResult(RESULT_OK, intent);
                    finish();
                },
                -1);
        recyclerView.setAdapter(photoAdapter);

        // Look up the view model in the store under the default provider key
        PhotoViewModel photoViewModel = new ViewModelProvider(this).get(PhotoViewModel.class);
        // The view model outlives configuration changes, so the list is created and loaded only
        // when the model has none yet. A recreated activity just observes the existing data.
        if (photoViewModel.photos == null) {
            photoViewModel.photos = new MutableLiveData<>();
            ResultCallback<List<PhotoItem>> callback = photos -> photoViewModel.updatePhotos(photos);
            // Loading runs off the main thread, and the callback hands the finished list to the
            // view model.
            AppExecutors.threadPool.execute(() -> ActivityHelper.loadPhotoList(callback));
        }
        photoViewModel.photos.observe(
                this,
                this::showItems
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the tap path, this result carries no intent, so the caller gets no "image_url"
        // extra.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            SystemPhotoActivity.this.finish();
        }
    }

    /**
     * Replaces the whole list and redraws every cell, with no diffing of old and new items.
     */
    public final void showItems(List<PhotoItem> items) {
        photoAdapter.items = items;
        photoAdapter.notifyDataSetChanged();
    }

    public void onBackClick(View view) {
        finish();
    }

}
