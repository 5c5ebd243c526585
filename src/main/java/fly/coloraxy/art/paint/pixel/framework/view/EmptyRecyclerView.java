/*
 * Switches visibility between the list and emptyView from one place, checkIfEmpty. The adapter
 * observer, setAdapter and setEmptyView all call it.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that swaps itself for an empty view while its adapter has no items. The state is
 * checked on every adapter change and when either the adapter or the empty view is set, so the
 * two may be set in any order.
 */
public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;

    /**
     * Only whole refreshes and count-changing events are observed. Item updates and moves keep the
     * count, so they cannot change the empty state.
     */
    public final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // The old adapter is unregistered so its later changes no longer flip this view's
            // visibility.
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void checkIfEmpty() {
        // Without an empty view nothing is hidden, even when there are no items.
        if (emptyView == null) {
            return;
        }
        // A missing adapter counts as empty, so the empty view shows until an adapter with items
        // is set.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
