/*
 * Builds each row in code as a single padded TextView, with no layout file, and binds it to one
 * LanguageItem by showing its title. Taps go to an optional selectListener that the owner assigns
 * to the field; until it is set, taps do nothing. In the callback only the position and the code
 * vary, while page and isDailyBonus are always passed as fixed values.
 */
package app.dialog.language;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The rows of the language dialog, each showing a language by its own name. A tap goes to
 * selectListener, which DialogFactory.switchLanguage handles with the tapped position.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    public interface OnLanguageSelectListener {
        void onSelect(View view, int position, int page, int code, boolean isDailyBonus);
    }

    public Context context;
    public List<LanguageItem> items;
    public OnLanguageSelectListener selectListener;

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding is given in dp and converted with density; for example 16 dp on a density of 2.0
        // becomes 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        return new LanguageViewHolder(titleView);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        LanguageItem item = items.get(position);
        holder.titleView.setText(item.title);
        // The list is a single page and is not part of the daily bonus.
        holder.titleView.setOnClickListener(v -> {
            if (selectListener != null) {
                // The position is read at tap time rather than captured at bind time, so it
                // follows rows that move; RecyclerView can return NO_POSITION here during a layout
                // change.
                selectListener.onSelect(v, holder.getAdapterPosition(), 0, item.code, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public LanguageViewHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
