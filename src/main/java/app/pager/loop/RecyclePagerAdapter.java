package app.pager.loop;

import android.util.SparseArray;
import android.view.View;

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

    public static class ViewHolder{
        public View view;
        public ViewHolder(View view){
            this.view = view;
        }
    }

}
