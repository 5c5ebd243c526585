/*
 * Loads the numbered paintings into this page's grid on a background thread and reloads them when
 * the event bus reports a save, a delete or a pro status change. When adapter is null, a load
 * builds a PaintListAdapter and delivers the result with AppExecutors.mainHandler.post. Otherwise
 * it hands the new list to updateItems through runOnMainThread. hasDecoration limits each
 * RecyclerView to one spacing decoration and is cleared in initViews. bindView has to set
 * recyclerView before initViews or any load callback uses it.
 */
package app.dorrofen;

import android.content.Context;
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
 * Same structure as FreeColorFragment, but lists with getPaintItems(1, true) and builds the
 * adapter in mode 1, which shows percent text.
 */
public class NumberColorFragment extends BaseFragment {
    /**
     * Set in bindView from the inflated layout.
     */
    public EmptyRecyclerView recyclerView;
    /**
     * Null until a load result reaches the main thread with a context; the listener builds or
     * updates depending on it.
     */
    public PaintListAdapter adapter;
    /**
     * addItemDecoration stacks decorations, so this flag keeps a second GridSpacingDecoration from
     * doubling the offsets.
     */
    public boolean hasDecoration = false;

    @Override
    public int getLayoutId() {
        return R.layout.my_art_number_paint_fragment_lay;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the current items without reloading, so each cell's percent text is read again
        // whenever this page is resumed.
        if (getView() != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewInflated() {
        AppExecutors.threadPool.execute(() -> {
            // Read off the main thread; the adapter is built in the posted callback.
            final List<ResourceItem> paintEntries = PaintUtils.getPaintItems(1, true);
            AppExecutors.mainHandler.post(() -> {
                Context context = getContext();
                // If getContext() returns null when the post runs, the result is dropped and adapter stays
                // null.
                if (context != null) {
                    adapter = new PaintListAdapter(context, paintEntries, 1);
                    recyclerView.setAdapter(adapter);
                    // An empty list gets no decoration; the size passed here stays in the
                    // decoration, since later loads add none while hasDecoration is true.
                    if (!hasDecoration && paintEntries.size() > 0) {
                        recyclerView.addItemDecoration(new GridSpacingDecoration(paintEntries.size()));
                        hasDecoration = true;
                    }
                }
            });
        });
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Any of the three keys reloads the full list. Handling stops when getActivity() returns null.
     */
    public EventListener paintEventListener = (key, value) -> {
        if ("save_paint_success".equals(key) || "delete_paint_success".equals(key)
                || "billing_pro_user_status_changed".equals(key)) {
            if (getActivity() != null) {
                // No load has delivered an adapter yet, so this repeats the build path of
                // onViewInflated, again through mainHandler.post.
                if (adapter == null) {
                    AppExecutors.threadPool.execute(() -> {
                        List<ResourceItem> paintEntries = PaintUtils.getPaintItems(1, true);
                        AppExecutors.mainHandler.post(() -> {
                            Context context = getContext();
                            if (context != null) {
                                adapter = new PaintListAdapter(context, paintEntries, 1);
                                recyclerView.setAdapter(adapter);
                                if (!hasDecoration && paintEntries.size() > 0) {
                                    recyclerView.addItemDecoration(new GridSpacingDecoration(paintEntries.size()));
                                    hasDecoration = true;
                                }
                            }
                        });
                    });
                } else {
                    // updateItems replaces the list and refreshes the pro flag and image
                    // signature, so the visible cells load their images again.
                    AppExecutors.threadPool.execute(() -> {
                        final List<ResourceItem> paintEntries = PaintUtils.getPaintItems(1, true);
                        AppExecutors.runOnMainThread(() -> {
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
        // Paired with the unsubscribe in onDestroyView().
        EventBus.subscribe("save_paint_success", paintEventListener);
        EventBus.subscribe("delete_paint_success", paintEventListener);
        EventBus.subscribe("billing_pro_user_status_changed", paintEventListener);
    }

    @Override
    public void initViews(View rootView) {
        // Two spans match the two columns GridSpacingDecoration derives from position / 2 and
        // position % 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A new RecyclerView starts without the spacing decoration.
        hasDecoration = false;
    }

    @Override
    public void setListeners(View rootView) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that onActivityCreated added for the three keys.
        EventBus.unsubscribe(paintEventListener);
    }

    @Override
    public void bindView(View rootView) {
        recyclerView = rootView.findViewById(R.id.my_art_number_color_rv);
        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_container_view));
    }
}
