/*
 * Draws outlined text by pairing the view with a second TextView whose paint strokes the glyphs in
 * a set color and width. The companion is built from the same attributes and then kept in step by
 * hand: onMeasure copies the text and measures it with the same specs, onLayout gives it the same
 * bounds, and setLayoutParams mirrors the params. onDraw paints the companion first, so the normal
 * filled text lands on top of the stroke.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import fly.coloraxy.art.paint.pixel.huawei.R;

public class StrokeTextView extends AppCompatTextView {

    public TextView outlineView = null;

    public StrokeTextView(Context context) {
        super(context);
        outlineView = new TextView(context);
        initOutline(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        outlineView = new TextView(context,attributeSet);
        initOutline(context, attributeSet);
    }

    public StrokeTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context,attributeSet,defStyle);
        outlineView = new TextView(context,attributeSet,defStyle);
        initOutline(context, attributeSet);
    }


    public void initOutline(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StrokeTextView);
        // Width is read as a whole number with -1 as the default; the color defaults to the
        // common_white_col resource.
        int strokeWidth = typedArray.getInt(R.styleable.StrokeTextView_strokeTextWidth, -1);
        int strokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokeTextColor, ContextCompat.getColor(context, R.color.common_white_col));

        TextPaint textPaint = outlineView.getPaint();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(Paint.Style.STROKE);
        outlineView.setTextColor(strokeColor);
        // Gravity is copied only once, here, so later gravity changes on this view do not reach
        // the outline.
        outlineView.setGravity(getGravity());
        typedArray.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Outline first, then the fill from super, so the stroke lies beneath the filled glyphs.
        outlineView.draw(canvas);
        super.onDraw(canvas);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence outlineText = outlineView.getText();
        // Text is copied only when it differs, and a redraw is posted so the outline shows the new
        // text.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }
}
