/*
 * Reads the painting list on AppExecutors.threadPool and applies it on the main thread. A null
 * paintAdapter means no result has been applied yet: that case builds the adapter, and every other
 * case passes the new list to updateItems. The event callbacks, onViewInflated and onResume all
 * share paintAdapter, paintList and hasItemDecoration. paintList is used by initViews and by every
 * load callback, so bindView must have assigned it first.
 */
package app.dorrofen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import fly.coloraxy.art.paint.pixel.framework.view.EmptyRecyclerView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.ui.fragment.BaseFragment;
import app.event.EventBus;
import app.event.EventListener;
import app.paint.util.AppExecutors;
import app.paint.util.PaintUtils;

import java.util.List;

/**
 * Two-column grid of saved paintings from PaintUtils.getPaintItems(3, true). The same load is
 * rerun when a painting is saved or deleted, or when the pro status changes.
 */
public class DorroFenTimingFragment extends BaseFragment {
    /**
     * Stays null until a load result is applied on the main thread. The event listener uses that
     * null to choose between building the adapter and updating it.
     */
    public PaintListAdapter paintAdapter;

    public EmptyRecyclerView paintList;
    /**
     * Set when the first non-empty result adds a GridSpacingDecoration, and never reset. Example:
     * a first load of 0 items adds nothing, a later load of 4 items adds GridSpacingDecoration(4),
     * and loads of 2 or 9 items after that add no other decoration.
     */
    public boolean hasItemDecoration = false;

    /**
     * Kept in a field because this one instance is subscribed three times in onCreate and passed
     * to unsubscribe in onDestroy. Events other than the three listed fall through the switch and
     * do nothing.
     */
    public EventListener eventListener = (event, bundle) -> {
        switch (event) {
            case "save_paint_success":
            case "delete_paint_success":
            case "billing_pro_user_status_changed": {
                // A detached fragment ignores the event and starts no background load.
                if (getActivity() == null) {
                    return;
                }
                // Repeats the onViewInflated load, which covers an event arriving before any
                // adapter has been set.
                if (paintAdapter == null) {
                    AppExecutors.threadPool.execute(() -> {
                        // 后台获取数据
                        List files = PaintUtils.getPaintItems(3, true);

                        // 返回主线程
                        AppExecutors.mainHandler.post(() -> {
                            Context context = getContext();
                            // If getContext() yields null when the post runs, the loaded list is dropped
                            // and no adapter is set.
                            if (context != null) {
                                paintAdapter = new PaintListAdapter(context, files, 3);
                                paintList.setAdapter(paintAdapter);
                                if (!hasItemDecoration && files.size() > 0) {
                                    paintList.addItemDecoration(new GridSpacingDecoration(files.size()));
                                    hasItemDecoration = true;
                                }
                            }
                        });
                    });
                } else {
                    // Reuses the existing adapter so its items are replaced in place. Unlike the
                    // first branch, this branch does not check the context when the result
                    // arrives.
                    AppExecutors.threadPool.execute(() -> {
                        List timingList = PaintUtils.getPaintItems(3, true);
                        AppExecutors.runOnMainThread(() -> {
                            paintAdapter.updateItems(timingList);

                            if (!hasItemDecoration && timingList.size() > 0) {
                                paintList.addItemDecoration(new GridSpacingDecoration(timingList.size()));
                                hasItemDecoration = true;
                            }
                        });
                    });
                }
            }
            break;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.my_art_timing_paint_fragment_lay;
    }

    @Override
    public void initViews(View rootView) {
        // A span count of 2 gives the two columns. GridLayoutManager is a LinearLayoutManager, so
        // the orientation call applies to it.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paintList.setLayoutManager(layoutManager);
    }

    @Override
    public void bindView(View rootView) {
        paintList = rootView.findViewById(R.id.my_art_timing_color_rv);
        View noneView = rootView.findViewById(R.id.empty_container_view);
        paintList.setEmptyView(noneView);
    }

    @Override
    public void setListeners(View rootView) {
    }

    @Override
    public void onViewInflated() {
        // Initial load. If the context is null when the result lands, paintAdapter stays null, and
        // the next save, delete or pro-status event builds the adapter instead.
        AppExecutors.threadPool.execute(() -> {
            // 后台获取数据
            List files = PaintUtils.getPaintItems(3, true);
            // 返回主线程
            AppExecutors.mainHandler.post(() -> {
                Context context = getContext();
                if (context != null) {
                    paintAdapter = new PaintListAdapter(context, files, 3);
                    paintList.setAdapter(paintAdapter);
                    if (!hasItemDecoration && files.size() > 0) {
                        paintList.addItemDecoration(new GridSpacingDecoration(files.size()));
                        hasItemDecoration = true;
                    }
                }
            });
        });
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, longer than any single view, so the
        // listener checks getActivity() before starting a load.
        EventBus.subscribe("save_paint_success", eventListener);
        EventBus.subscribe("delete_paint_success", eventListener);
        EventBus.subscribe("billing_pro_user_status_changed", eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unsubscribe(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the current items are redrawn without rereading files, and only when isAdded() holds
        // and an adapter exists.
        if (isAdded()) {
            if (paintAdapter != null) {
                paintAdapter.notifyDataSetChanged();
            }
        }
    }
}
