/*
 * Binds each BorderItem to an image cell, drawing a highlight background behind selected items and
 * loading the icon through Analytics2.imageRequests. Tapping a cell first reports its icon
 * resource to the optional listener, then marks only that position selected and redraws the whole
 * list. The items field holds the same list object the caller passed in, so selection changes made
 * here are visible to the caller.
 */
package app.paint.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.ads.AdConfig;

import java.util.List;

public class BorderAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<BorderItem> items;
    public OnBorderClickListener listener;

    public BorderAdapter(Context context, List<BorderItem> items) {
        this.context = context;
        this.items = items;
        AdConfig.getInstance().init();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BorderViewHolder viewHolder = (BorderViewHolder) holder;
        BorderItem item = items.get(position);
        int iconRes = item.iconRes;
        // The background is set or cleared on every bind, because a recycled holder would
        // otherwise keep the highlight of an earlier item.
        if (item.selected) {
            viewHolder.imageView.setBackgroundResource(R.drawable.main_color_border_bg_shp);
        } else {
            viewHolder.imageView.setBackgroundResource(0);
        }
        // An iconRes of 0 is replaced by common_none_dra. The same drawable serves as both
        // placeholder and error image, and neither the disk cache nor the memory cache is used.
        Analytics2.imageRequests(context).load(Integer.valueOf(iconRes == 0 ? R.drawable.common_none_dra : iconRes))
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(viewHolder.imageView);

        // The listener receives the raw iconRes, so it gets 0 for the replaced cell, not the
        // substituted drawable.
        viewHolder.imageView.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onItemClick(view, iconRes);
            }
            // Example: with three items and a tap on position 1, the loop leaves them false, true,
            // false, which clears any earlier selection.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).selected = (i == position);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.paint_more_add_border_adapter_item_lay, parent, false);
        return new BorderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so binding is never asked for a position.
        return items == null ? 0 : items.size();
    }

    public static class BorderViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BorderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.add_border_item_iv);
        }
    }

    public interface OnBorderClickListener {
        void onItemClick(View view, int iconRes);
    }
}
