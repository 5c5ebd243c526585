package app.pager.loop;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Holds a FIFO queue of cached holders and a map of holders keyed by int position. Both start
 * empty.
 */
public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.ViewHolder> {
    public final Queue<VH> viewCache;
    public final SparseArray<VH> viewsByPosition;

    public RecyclePagerAdapter(){
        viewCache = new LinkedList<>();
        viewsByPosition = new SparseArray<>();
    }

    // What the looping pager needs from a subclass: its page count, a new page and its binding.
    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH holder, int position);

    public static class ViewHolder{
        public View view;
        public ViewHolder(View view){
            this.view = view;
        }
    }

}
