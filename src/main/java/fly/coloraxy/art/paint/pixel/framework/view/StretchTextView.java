/*
 * Shrinks a text view's font until its text fits the content area. On each size change,
 * onSizeChanged uses buildLayout to make a StaticLayout at the paint's current size, then lowers
 * the size one pixel at a time until the layout is no taller than the content height and has no
 * more lines than the view shows now. Alignment and line spacing come from XML attributes read in
 * the constructor and apply to every trial layout. The chosen size is stored in fittedTextSize,
 * applied in pixels, and reused when there is no room or no text.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import fly.coloraxy.art.paint.pixel.R;

public class StretchTextView extends AppCompatTextView {

    /**
     * Pixel size of the latest trial layout; after the loop it holds the fitted size.
     */
    public float textSize;
    /**
     * Space inside the compound paddings (padding plus any drawables), set on each size change; it
     * can be negative when the paddings exceed the view.
     */
    public int contentWidth;
    public int contentHeight;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    public int alignmentMode = 0;
    public float fittedTextSize = 0.0F;
    public CharSequence text;
    public Layout.Alignment alignment;

    public StretchTextView(Context context) {
        this(context, null);
    }

    public StretchTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StretchTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.StretchTextView);
        // Mode 0 is normal, 1 is center and 2 is opposite; any other value leaves alignment null.
        alignmentMode = typedArray.getInteger(R.styleable.StretchTextView_stretchAlignMode, 0);
        // Both spacing values are read as integers, so XML can only give whole numbers;
        // buildLayout raises a multiplier below 1 to 1.
        lineSpacingMultiplier = typedArray.getInteger(R.styleable.StretchTextView_stretchLineSpacingMultiplier, 1);
        lineSpacingExtra = typedArray.getInteger(R.styleable.StretchTextView_stretchLineSpacingExtra, 0);
        switch (alignmentMode) {
            case 1:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 0:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }
        typedArray.recycle();
        text = getText();
        fittedTextSize = getTextSize();
    }

    public final StaticLayout buildLayout(CharSequence text, Layout.Alignment alignment,
                                          TextPaint workPaint, int availableWidth, float textSize) {
        workPaint.setTextSize(textSize);
        // The clamped multiplier is written back to the field, so every later layout also uses at
        // least 1; includePad is true, so font padding counts in getHeight.
        lineSpacingMultiplier = lineSpacingMultiplier < 1.f ? 1.f : lineSpacingMultiplier;
        return new StaticLayout(text, workPaint, availableWidth, alignment, lineSpacingMultiplier, lineSpacingExtra, true);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        text = getText();
        contentWidth = width - getCompoundPaddingLeft()
                - getCompoundPaddingRight();
        contentHeight = height - getCompoundPaddingBottom()
                - getCompoundPaddingTop();
        width = contentWidth;
        contentWidth = width;
        int availableHeight = contentHeight;
        // With negative space or empty text, the last fitted size is applied instead. Before any
        // fit has run, that is the view's own text size.
        if (width < 0 || availableHeight < 0 || text == null || text.length() <= 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
            return;
        }
        // A copy of the view's paint, so trial sizes leave the drawing paint alone until
        // setTextSize runs at the end.
        TextPaint workPaint = new TextPaint(getPaint());
        // Leading and trailing whitespace is trimmed only for measuring; the displayed text keeps
        // it.
        CharSequence text = this.text.toString().trim();
        Layout.Alignment alignment = this.alignment;
        // Starts from the paint's current size, which after an earlier fit is that fitted size, so
        // this search can keep or lower the size but not raise it.
        textSize = workPaint.getTextSize();
        StaticLayout layout = buildLayout(text, alignment, workPaint, width, textSize);
        int layoutHeight = layout.getHeight();
        int lineCount = layout.getLineCount();

        // Shrink the text one pixel at a time until it fits the available space
        while (textSize > 1.f && (lineCount > getLineCount() || layoutHeight > availableHeight)) {
            textSize = Math.max(textSize - 1, 1.f);
            StaticLayout shrunkLayout =
                    buildLayout(text, alignment, workPaint, width,
                            textSize);
            layoutHeight = shrunkLayout.getHeight();
            lineCount = shrunkLayout.getLineCount();
        }

        this.fittedTextSize = textSize;
        // The fitted size is applied in raw pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fittedTextSize);
    }
}
