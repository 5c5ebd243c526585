/*
 * Fills this page's grid from a background load and reloads it when the event bus reports a save,
 * a delete or a pro status change. Each load calls PaintUtils.getPaintItems on
 * AppExecutors.threadPool. On the main thread it then either builds a PaintListAdapter, when
 * adapter is null, or passes the new list to updateItems. hasDecoration lets each RecyclerView get
 * the spacing decoration once, and initViews clears it when a new view is set up. bindView must
 * set recyclerView before initViews and the load callbacks use it.
 */
package app.dorrofen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.view.EmptyRecyclerView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.ui.fragment.BaseFragment;
import app.event.EventBus;
import app.event.EventListener;
import app.main.model.ResourceItem;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;

import java.util.List;

/**
 * Two-column grid of saved paintings, listed by getPaintItems(0, true) and shown by an adapter in
 * mode 2.
 */
public class FreeColorFragment extends BaseFragment {
    /**
     * Set in bindView from the inflated layout.
     */
    public EmptyRecyclerView recyclerView;
    /**
     * Null until a load result reaches the main thread with a context; the event listener picks
     * between building and updating by this field.
     */
    public PaintListAdapter adapter;
    /**
     * addItemDecoration stacks decorations, so a second GridSpacingDecoration would add its
     * offsets again; this flag blocks that.
     */
    public boolean hasDecoration = false;
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the current items without reloading the list, so percent text and images are
        // read again each time this page is resumed.
        if (getView() != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewInflated() {
        // The list is read off the main thread; only the result handling below runs on the main
        // thread.
        AppExecutors.threadPool.execute(() -> {
            List<ResourceItem> paintEntries = PaintUtils.getPaintItems(0, true);
            AppExecutors.runOnMainThread(() -> {
                Context context = getContext();
                // If getContext() returns null by the time the list arrives, the result is dropped and no
                // adapter is built.
                if (context != null) {
                    adapter = new PaintListAdapter(context, paintEntries, 2);
                    recyclerView.setAdapter(adapter);
                    // The decoration is skipped for an empty list and keeps the size it is given
                    // here; with 5 entries its last row is (5 - 1) / 2 = 2. Later loads add no new
                    // one while hasDecoration is true, so that count stays.
                    if (!hasDecoration && paintEntries.size() > 0) {
                        recyclerView.addItemDecoration(new GridSpacingDecoration(paintEntries.size()));
                        hasDecoration = true;
                    }
                }
            });
        });
    }

    @Override
    public void initViews(View rootView) {
        // Two spans match the two columns GridSpacingDecoration assumes when it splits positions
        // by / 2 and % 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A new RecyclerView starts without the spacing decoration.
        hasDecoration = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_art_free_color_fragment_lay;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Nothing is reloaded when getActivity() returns null.
     */
    public EventListener paintEventListener = (key, value) -> {
        if ("save_paint_success".equals(key) || "delete_paint_success".equals(key)
                || "billing_pro_user_status_changed".equals(key)) {
            if (getActivity() != null) {
                // A null adapter means no load has delivered yet, so this branch repeats the build
                // path of onViewInflated.
                if (adapter == null) {
                    AppExecutors.threadPool.execute(() -> {
                        List<ResourceItem> paintEntries = PaintUtils.getPaintItems(0, true);
                        AppExecutors.runOnMainThread(() -> {
                            Context context = getContext();
                            if (context != null) {
                                adapter = new PaintListAdapter(context, paintEntries, 2);
                                recyclerView.setAdapter(adapter);
                                if (!hasDecoration && paintEntries.size() > 0) {
                                    recyclerView.addItemDecoration(new GridSpacingDecoration(paintEntries.size()));
                                    hasDecoration = true;
                                }
                            }
                        });
                    });
                } else {
                    // updateItems swaps in the new list and also refreshes the pro flag and image
                    // signature, so every visible cell loads its image again.
                    AppExecutors.threadPool.execute(() -> {
                        final List<ResourceItem> paintEntries = PaintUtils.getPaintItems(0, true);
                        AppExecutors.runOnMainThread(() -> {
                            // This branch has no getContext() check, unlike the build branch.
                            adapter.updateItems(paintEntries);
                            if (!hasDecoration && paintEntries.size() > 0) {
                                recyclerView.addItemDecoration(new GridSpacingDecoration(paintEntries.size()));
                                hasDecoration = true;
                            }
                        });
                    });
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unsubscribe in onDestroyView(), and all three keys go to the same listener.
        EventBus.subscribe("save_paint_success", paintEventListener);
        EventBus.subscribe("delete_paint_success", paintEventListener);
        EventBus.subscribe("billing_pro_user_status_changed", paintEventListener);
    }

    @Override
    public void setListeners(View rootView) {

    }

    @Override
    public String getTitle() {
        // Tab labels come from the pager adapter's titles list, not from this method.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that onActivityCreated added for all three keys.
        EventBus.unsubscribe(paintEventListener);
    }

    @Override
    public void bindView(View rootView) {
        recyclerView = rootView.findViewById(R.id.my_art_free_color_rv);
        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_container_view));
    }
}
