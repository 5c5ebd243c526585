/*
 * Shows one palette as a table of tappable swatches and reports the tapped color. bindView finds
 * the table, so it must run before setListeners. setListeners then colors each swatch from the
 * palette strings and attaches a click handler. A tap marks that swatch as selected, restores the
 * other swatches in the same table and passes the parsed color to the listener.
 */
package app.colorpicker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.ui.fragment.BaseFragment;

import app.ui.callback.ColorChangeListener;

import fly.coloraxy.art.paint.pixel.huawei.R;

import java.util.List;

public class ColorPickerFragment extends BaseFragment {

    public TableLayout colorTable;
    public ColorChangeListener<Integer> colorListener;
    public List<String> colors;

    /**
     * Keeps the palette's own list rather than a copy. The listener may be null, in which case
     * taps only change the swatches.
     */
    public ColorPickerFragment(ColorPalette palette, ColorChangeListener<Integer> colorListener) {
        this.colors = palette.colors;
        this.colorListener = colorListener;
    }

    @Override
    public void bindView(View view) {
        colorTable = view.findViewById(R.id.color_picker_table_layout);
    }

    @Override
    public void onViewInflated() {

    }

    @Override
    public void setListeners(View view) {
        if (view == null || colors == null)
            return;
        try {
            int rows = colorTable.getChildCount();
            for (int r = 0; r < rows; r++) {
                TableRow row = ((TableRow) colorTable.getChildAt(r));
                int columns = row.getChildCount();
                for (int c = 0; c < columns; c++) {
                    // Each cell must be a container whose first child is the ImageView swatch;
                    // cells of any other shape are skipped.
                    View square = ((TableRow) colorTable.getChildAt(r)).getChildAt(c);
                    if (square instanceof ViewGroup) {
                        View imageView = ((ViewGroup) square).getChildAt(0);
                        if (imageView instanceof ImageView) {
                            ImageView swatch = (ImageView) imageView;
                            // Row 0 reads index c, and every later row reads c plus that row's
                            // column count. For example, with 8 columns, row 1 column 2 reads
                            // index 10. A string that Color.parseColor rejects, or an index past
                            // the list, throws into the catch below.
                            int color = Color.parseColor(r == 0 ? colors.get(c) : colors.get(c + columns));
                            swatch.setBackground(new ColorDrawable(color));
                            swatch.setOnClickListener(v -> {
                                ImageView iv = ((ImageView) v);
                                // The selected swatch shows its color as the image and the frame
                                // shape as its background.
                                iv.setImageDrawable(new ColorDrawable(color));
                                iv.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);

                                // reset others
                                int nRows = colorTable.getChildCount();
                                for (int nR = 0; nR < nRows; nR++) {
                                    TableRow nRow = ((TableRow) colorTable.getChildAt(nR));
                                    int nCols = nRow.getChildCount();
                                    for (int nC = 0; nC < nCols; nC++) {
                                        View nSquare = ((TableRow) colorTable.getChildAt(nR)).getChildAt(nC);
                                        if (nSquare instanceof ViewGroup) {
                                            View nImageView = ((ViewGroup) nSquare).getChildAt(0);
                                            if (nImageView instanceof ImageView) {
                                                ImageView nI = (ImageView) nImageView;
                                                int nColor = Color.parseColor(nR == 0 ? colors.get(nC) : colors.get(nC + nCols));
                                                // Swatches are matched by color, not by position, so
                                                // one that shares the tapped color keeps its look.
                                                // The rest lose the image and get their plain color
                                                // back.
                                                if (nColor != color) {
                                                    nI.setImageDrawable(null);
                                                    nI.setBackground(new ColorDrawable(nColor));
                                                }
                                            }
                                        }
                                    }
                                }

                                if (colorListener != null)
                                    colorListener.onColorChanged(color);
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Setup errors are only printed, so swatches after the failing one get no color or
            // handler.
            e.printStackTrace();
        }
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.paint_color_picker_fragment_lay;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
