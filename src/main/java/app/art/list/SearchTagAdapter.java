/*
 * Shows a list of text tags. The tag at selectedPosition is drawn with a blue background and light
 * text, and every other tag with a white background and dark text. A tap reports the view,
 * position and tag to the optional listener. The adapter never changes selectedPosition itself, so
 * the caller must update it and notify the adapter to move the highlight.
 */
package app.art.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.huawei.R;

import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter<SearchTagAdapter.TagViewHolder> {

    public List<String> tags;
    public Context context;
    public interface OnTagClickListener {
        void onTagClick(View view, int position, String tag);
    }

    public OnTagClickListener listener;
    /**
     * Index into tags; a value outside the list highlights nothing.
     */
    public int selectedPosition = 0;

    public SearchTagAdapter(Context context, List<String> tags, int selectedPosition) {
        this.context = context;
        this.tags = tags;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.library_search_tag_item_lay, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final String tag = tags.get(position);
        holder.tagText.setText(tag);

        // Both branches set the background and the text color, so a recycled holder never keeps
        // the other state.
        if (selectedPosition == position) {
            holder.rootView.setBackgroundResource(R.drawable.shape_rectangle_blue_16);
            holder.tagText.setTextColor(Color.parseColor("#f2ffffff"));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.shape_rectangle_white_16);
            holder.tagText.setTextColor(Color.parseColor("#f2000000"));
        }

        // position and tag are captured at bind time. With a null listener, a tap does nothing.
        holder.rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(holder.rootView, position, tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tags list is shown as empty.
        return tags == null ? 0 : tags.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.item_root_view);
            tagText = itemView.findViewById(R.id.search_tag_tv);
        }

    }

}
