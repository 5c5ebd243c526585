/*
 * Shows one category of paintings, or every category when themeName is "All". It loads the file
 * names from app assets, orders them with PaintUtils and hands the list to ArtListAdapter. The
 * "All" list gets a header entry first and is copied into the static allResources, which the
 * adapter's tag filter reads. Picking a tag rewrites resourceList in place and calls setupAdapter
 * again. Save, delete and coin-unlock events from EventBus refresh the grid while the fragment is
 * subscribed.
 */
package app.art.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import app.analytics.Analytics2;
import app.dialog.DialogFactory;
import app.ui.fragment.BaseFragment;
import app.catalog.Catalog;
import app.main.model.ResourceEntry;
import app.main.spacing.ListSpacingDecoration;
import app.event.EventBus;
import app.event.EventListener;
import app.paint.util.PaintUtils;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ArtListFragment extends BaseFragment {

    public ArtListAdapter adapter;
    public String themeName;
    public int themeIndex;
    public RecyclerView.ItemDecoration itemDecoration;
    public TextView debugCountText;
    public GridLayoutManager gridLayoutManager;

    public List<ResourceEntry> resourceList;
    /**
     * Static and shared across instances; only the "All" branch of onViewInflated fills it, and
     * the adapter's tag filter reads it.
     */
    public static List<ResourceEntry> allResources = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Refreshes the grid on any of the three paint events, so tiles pick up new saved files,
     * progress and unlock state.
     */
    public EventListener eventListener = (tag, param) -> {
        switch (tag) {
            case "save_paint_success":
            case "delete_paint_success":
            case "coin_unlock_resource_success":
                Activity activity = getActivity();
                if (activity != null) {
                    // Posts to the UI thread, because RecyclerView notifications must run on the
                    // main thread; without an attached activity the event is dropped.
                    activity.runOnUiThread(this::notifyDataChanged);
                }
                break;
            default:
                break;
        }
    };

    /**
     * Leaves themeName null and themeIndex 0, so onViewInflated takes the single-category branch
     * for index 0.
     */
    public ArtListFragment() {

    }

    public ArtListFragment(String themeName, int themeIndex) {
        this.themeName = themeName;
        this.themeIndex = themeIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.art_list_fragment_lay;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void bindView(View rootView) {
        recyclerView = rootView.findViewById(R.id.art_pic_rv);
        gridLayoutManager = new GridLayoutManager(rootView.getContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Extra bottom padding is only applied to the "All" list.
        if ("All".equals(themeName)) {
            int paddingBottom = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.art_list_recyclerview_padding_bottom_dim);
            recyclerView.setPadding(0, 0, 0, paddingBottom);
        }

        debugCountText = rootView.findViewById(R.id.debug_resource_count_tv);
    }

    @Override
    public void initViews(View rootView) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewInflated() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Reuses the same list object when it exists, so the adapter sees the rebuilt
            // contents.
            if ("All".equals(themeName)) {
                if (resourceList != null) {
                    resourceList.clear();
                } else {
                    resourceList = new ArrayList<>();
                }
                for (String folderName : Catalog.categories) {
                    String[] folder = BaseApplication.instance.getAssets().list(folderName);
                    if (folder != null && folder.length > 0) {
                        resourceList.addAll(createResourceList(new ArrayList<>(Arrays.asList(folder)), folderName));
                    }
                }
                if (resourceList.size() > 0) {
                    // Randomises the combined list each time it is loaded, before reorderPaints
                    // applies its own ordering.
                    Collections.shuffle(resourceList);
                }
                resourceList = PaintUtils.reorderPaints(resourceList, 4);
                // The header entry at index 0 is what makes the adapter show the search tag bar.
                ResourceEntry searchCategory = new ResourceEntry(1);
                resourceList.add(0, searchCategory);
                // Copies into the separate shared list, so later in-place edits of resourceList by
                // a tag pick do not change the full set.
                allResources.clear();
                allResources.addAll(resourceList);
            } else {
                // Looks up the asset folder by themeIndex; an empty folder leaves resourceList as
                // it was, possibly null.
                String folderName = Analytics2.getCategories().get(themeIndex);
                String[] folderData = activity.getAssets().list(folderName);
                if (folderData != null && folderData.length > 0) {
                    resourceList = createResourceList(new ArrayList<>(Arrays.asList(folderData)), folderName);
                    resourceList = PaintUtils.reorderPaints(resourceList, 3);
                    resourceList = PaintUtils.movePaintedToFront(resourceList);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Notifies the adapter installed on the view, which may be the animation wrapper rather than
     * the adapter itself.
     */
    public void notifyDataChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // These subscriptions are paired with the unsubscribe in onDestroy().
        EventBus.subscribe("save_paint_success", eventListener);
        EventBus.subscribe("delete_paint_success", eventListener);
        EventBus.subscribe("coin_unlock_resource_success", eventListener);
    }

    @Override
    public void onProStatusChanged(boolean vipUser) {
        if (adapter != null) {
            adapter.isVipUser = vipUser;
        }
    }

    @Override
    public void setListeners(View rootView) {
        // Builds the first adapter with entrance animations and tag index 0.
        setupAdapter(false, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unsubscribe(eventListener);
    }

    /**
     * Needs recyclerView and gridLayoutManager from bindView; a null resourceList gives an empty
     * grid with no spacing decoration.
     */
    public final void setupAdapter(boolean isSearchMode, int tagMode) {
        if (debugCountText != null) {
            debugCountText.setVisibility(View.GONE);
            if (resourceList != null) {
                debugCountText.setText("RC:" + resourceList.size());
            }
        }
        adapter = new ArtListAdapter(getContext(), this, resourceList, gridLayoutManager, tagMode);
        // The index is an adapter position, which matches resourceList because the adapter was
        // given this same list object.
        adapter.clickListener = (view, index, openMode, typeCode, percent) -> {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                ResourceEntry resourceEntry = resourceList.get(index);
                DialogFactory.showPaintEntry(activity, resourceEntry, openMode, typeCode, percent);
                HashMap<String, String> param = new HashMap<>();
                String fileName = resourceEntry.fileName;
                param.put("Type", "Library");
                param.put("ResName", fileName);
                param.put("ResCategory", PaintUtils.getPaintId(fileName));
                Analytics2.logEventParams("App_Resource_Item_Clicked", param);
            }
        };
        // Copies the selection into resourceList in place, then rebuilds with the tapped tag index
        // as tagMode, so the new tag bar starts on that tag.
        adapter.themeListener = (resourceList, theme) -> {
            List<ResourceEntry> list = ArtListFragment.this.resourceList;
            if (list != null) {
                list.clear();
                list.addAll(resourceList);
            }
            setupAdapter(true, theme);
        };
        // Removes the old decoration before adding a new one, so spacing does not pile up across
        // rebuilds.
        recyclerView.removeAllViewsInLayout();
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // The first build wraps the adapter in scale and alpha entrance animations; rebuilds after
        // a tag pick skip them.
        recyclerView.setAdapter(isSearchMode ? adapter : new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adapter)));
        if (resourceList != null) {
            // The decoration is given the list size, so it is rebuilt with each new list.
            if ("All".equals(themeName)) {
                itemDecoration = new EdgeSpacingDecoration(resourceList.size());
                recyclerView.addItemDecoration(itemDecoration);
            } else {
                itemDecoration = new ListSpacingDecoration(resourceList.size());
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * Makes one entry per file name, in the order listed, each tagged with the folder it came
     * from.
     */
    public final List<ResourceEntry> createResourceList(ArrayList<String> fileList, String folder) {
        ArrayList<ResourceEntry> paints = new ArrayList<>();
        for (String file : fileList) {
            paints.add(new ResourceEntry(file, folder));
        }
        return paints;
    }

}
