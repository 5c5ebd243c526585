/*
 * A RecyclerView adapter for a numbered colour palette. Each item is a 40 dp round TextView filled
 * with its colour and labelled position + 1. The adapter keeps two lists: the full palette
 * (colors) and its own copy of the colours still to paint (remainingColors). An item missing from
 * the copy is dimmed and ignores taps. highlightColor shrinks the copy and moves the selection,
 * selectColor records the choice and passes it to the find callback, and both redraw every item
 * with notifyDataSetChanged.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.callback.ColorFindCallback;

import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbered palette of the number and timing paint screens. Every colour of the picture is
 * shown with its number (position + 1); colours with no unpainted region left are dimmed. The
 * first unfinished colour starts selected, as the screens select it themselves after parsing.
 */
public class ColorPickAdapter extends RecyclerView.Adapter<ColorPickAdapter.ColorViewHolder> {
    /**
     * Palette order fixes the numbers shown. A null list becomes empty, so getItemCount then
     * returns 0.
     */
    public List<String> colors;
    public List<String> remainingColors;
    public ColorFindCallback<String> findCallback;
    public ColorPickFinishListener finishListener;
    /**
     * Null once nothing is left to paint. It is compared by equals, so any equal string selects
     * the matching item.
     */
    public String selectedColor;
    /**
     * Keeps the finish listener to a single call for the adapter's lifetime.
     */
    public boolean finishNotified;

    public ColorPickAdapter(List<String> colors, List<String> remainingColors, ColorFindCallback<String> findCallback, ColorPickFinishListener finishListener) {
        this.colors = colors != null ? colors : new ArrayList<>();
        // A copy, so finishing colours here leaves the caller's list alone.
        this.remainingColors = remainingColors != null ? new ArrayList<>(remainingColors) : new ArrayList<>();
        this.findCallback = findCallback;
        this.finishListener = finishListener;
        // The first remaining colour starts selected without calling the find callback; when
        // nothing remains, the selection is null.
        this.selectedColor = this.remainingColors.isEmpty() ? null : this.remainingColors.get(0);
    }

    /**
     * The paint view reports here (OnPaintStatusListener.onPaintColorChanged) a colour whose last
     * region was just painted. It is marked done and the next unfinished colour is selected
     * through the find callback; when none is left the finish listener runs, once.
     */
    public void highlightColor(String color) {
        // Unknown or already finished colours are ignored, so reporting the same colour twice
        // changes nothing.
        if (color == null || !remainingColors.contains(color)) {
            return;
        }
        int index = remainingColors.indexOf(color);
        remainingColors.remove(index);
        if (remainingColors.isEmpty()) {
            selectedColor = null;
            notifyDataSetChanged();
            if (!finishNotified && finishListener != null) {
                finishNotified = true;
                finishListener.onFinish();
            }
            return;
        }
        // After the removal, index points at the colour that followed the finished one. Example:
        // with remaining [A,B,C], finishing B leaves [A,C] and index 1, which selects C. Finishing
        // C from [A,C] leaves [A] with index 1 equal to size 1, so the selection wraps to A.
        if (color.equals(selectedColor)) {
            // The colour after the finished one in palette order, wrapping to the first.
            selectColor(remainingColors.get(index < remainingColors.size() ? index : 0));
        } else {
            // A finished colour that was not selected leaves the selection as it is; only its
            // dimming needs a redraw.
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the selection without checking that the colour is in the palette or still remaining,
     * then redraws every item.
     */
    public void selectColor(String color) {
        selectedColor = color;
        if (findCallback != null) {
            findCallback.onFindColor(color);
        }
        notifyDataSetChanged();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView itemView = new TextView(context);
        int size = NotchHelper.dpToPx(40);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        final String color = colors.get(position);
        int colorInt = Color.WHITE;
        try {
            // A string that Color.parseColor cannot read leaves the item white instead of failing
            // the bind.
            colorInt = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both flags are read once at bind time and captured by the click lambda below, so a later
        // change shows only after the next rebind.
        boolean done = !remainingColors.contains(color);
        boolean selected = color.equals(selectedColor);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colorInt);
        // The selected colour gets a thick ring in the contrasting colour, the others a thin grey
        // outline so that white stays visible.
        int textColor = PaintUtils.isDarkColor(colorInt) ? Color.WHITE : Color.BLACK;
        if (selected) {
            circle.setStroke(NotchHelper.dpToPx(3), textColor);
        } else {
            circle.setStroke(NotchHelper.dpToPx(1), Color.LTGRAY);
        }
        holder.colorView.setBackground(circle);
        holder.colorView.setTextColor(textColor);
        holder.colorView.setText(String.valueOf(position + 1));
        holder.colorView.setAlpha(done ? 0.3f : 1f);
        holder.colorView.setOnClickListener(v -> {
            // A finished colour has nothing left to paint.
            if (!done) {
                selectColor(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public TextView colorView;

        public ColorViewHolder(TextView itemView) {
            super(itemView);
            colorView = itemView;
        }
    }
}
