/*
 * Shows a shuffled two-column grid of asset files from every Catalog category, keeping only names
 * accepted by the PaintUtils checks. Clicks open DialogFactory.showPaintEntry and log analytics.
 * Event-bus messages and pro-status changes refresh the grid. setListeners reads both resources
 * and recyclerView, so onViewInflated and bindView must have run first or the adapter gets a null
 * list or the call fails.
 */
package app.main.explore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.view.EmptyRecyclerView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;
import app.catalog.Catalog;
import app.camera.edit.storage.ActivityHelper;
import app.dialog.DialogFactory;
import app.event.EventBus;
import app.event.EventListener;
import app.main.model.ResourceEntry;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.ui.fragment.CoinFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ExploreFragment extends CoinFragment {

    public EmptyRecyclerView recyclerView;
    public ArtListAdapter adapter;
    public List<ResourceEntry> resources;

    /**
     * Only the three keys below trigger a refresh; any other key is ignored. Nothing happens once
     * the fragment has no activity. runOnUiThread makes the notify run on the main thread
     * whichever thread publishes the event.
     */
    public EventListener eventListener = (key, value) -> {
        switch (key) {
            case "save_paint_success":
            case "delete_paint_success":
            case "coin_unlock_resource_success": {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> refreshList());
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.explore_fragment_lay;
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.main_tab_text_explore_str);
    }

    @Override
    public void onViewInflated() {
        try {
            if (getActivity() == null) {
                return;
            }

            // Clears the existing list object instead of replacing it, so the reference given to
            // the adapter stays the same object.
            if (resources != null)
                resources.clear();
            else
                resources = new ArrayList<>();

            for (String category : Catalog.categories) {
                // AssetManager.list returns the entries inside the category folder; a null or
                // empty result adds nothing.
                String[] fileNames = BaseApplication.instance.getAssets().list(category);
                if (fileNames != null && fileNames.length > 0) {
                    resources.addAll(filterResources(category, fileNames));
                }
            }

            // The order differs on every load, and click positions index this shuffled list
            // directly.
            if (resources.size() > 0)
                Collections.shuffle(resources);
        } catch (Exception e) {
            // Any failure, including an IOException from the assets, is only printed and leaves
            // the categories loaded so far in the list.
            e.printStackTrace();
        }
    }

    /**
     * Keeps a file when its base name passes any one of the three PaintUtils checks. The entry
     * stores the original file name, not the base name.
     */
    private List<ResourceEntry> filterResources(String category, String[] resources) {
        List<String> items = new ArrayList<>(Arrays.asList(resources));
        List<ResourceEntry> data = new ArrayList<>();
        for (String item : items) {
            String itemName = PaintUtils.getBaseName(item);
            if (PaintUtils.isNumberPaint(itemName) || PaintUtils.isRalvaTix(itemName) || PaintUtils.hasRestrictFlag(itemName))
                data.add(new ResourceEntry(item, category));
        }

        return data;
    }

    public void refreshList() {
        // Notifies the outer animation adapter; before setListeners has run there is no adapter
        // and nothing happens.
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Each subscription here is undone by the unsubscribe in onDestroy().
        super.onActivityCreated(bundle);
        EventBus.subscribe("save_paint_success", eventListener);

        EventBus.subscribe("delete_paint_success", eventListener);

        EventBus.subscribe("coin_unlock_resource_success", eventListener);
    }

    @Override
    public void onProStatusChanged(boolean isPro) {
        // adapter is null before setListeners, and in that case only the refresh is attempted.
        if (adapter != null)
            adapter.vipUser = isPro;

        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> refreshList());
        }
    }

    @Override
    public void setListeners(View view) {
        adapter = new ArtListAdapter(getContext(), this, resources);
        // position indexes resources, so it must match the adapter's order. ResCategory is derived
        // from the file name by PaintUtils.getPaintId.
        adapter.clickListener = (itemView, position, paintType, typeCode, finished) -> {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                ResourceEntry entry = resources.get(position);
                DialogFactory.showPaintEntry(activity, entry, paintType, typeCode, finished);

                HashMap<String, String> params = new HashMap<>();
                String resName = entry.fileName;
                params.put("Type", "Explore");
                params.put("ResName", resName);
                params.put("ResCategory", PaintUtils.getPaintId(resName));
                Analytics2.logEventParams("App_Resource_Item_Clicked", params);
            }
        };

        recyclerView.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adapter)));
        if (resources != null) {
            // The item count is captured once here, so later changes to the list size do not
            // update the spacing rows.
            recyclerView.addItemDecoration(new ExploreSpacingDecoration(resources.size(), BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.my_art_recycler_view_padding_top_dim)));
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        NotchHelper.adjustForNotch(view.findViewById(R.id.notchbar_v));

        recyclerView = view.findViewById(R.id.userpaintlist);
        View emptyView = view.findViewById(R.id.empty_container_view);
        recyclerView.setEmptyView(emptyView);
        // Two columns, matching the decoration's position / 2 row and position % 2 column.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        view.findViewById(R.id.camera_create_my_art_ll).setOnClickListener(v -> {
            String[] params = new String[]{};
            Analytics2.logEvent("Camera_Create_My_Art_Clicked", params);
            Analytics2.trackEvent("Camera_Create_My_Art_Clicked", params);
            // 1002 is the request code passed to startCameraEdit.
            ActivityHelper.startCameraEdit(getActivity(), 1002);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unsubscribe(eventListener);
    }
}
