/*
 * Builds two children in code, an ImageView above a 10sp TextView, and fills them from the
 * layout's src and text. It keeps a checked flag that it mirrors onto the view's selected state.
 * Taps go through setChecked, which fires the listener only on a real change, while setCheckStatus
 * updates the state silently. The image, text and colour setters act on the children directly.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon over a label that toggles like a check box: the tool switches of the free paint screens
 * (pick colour, draw line, cover, gradient). The layout gives the first icon and label through
 * android:src and android:text; the screens swap them as the mode changes.
 */
public class ImageCheckBoxWithTextView extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ImageCheckBoxWithTextView view, boolean isChecked);
    }

    /**
     * Framework attributes read from the layout, in ascending id order as obtainStyledAttributes
     * needs: 0 src, 1 text.
     */
    public static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public ImageView imageView;
    public TextView textView;
    /**
     * Starts false; only setChecked and setCheckStatus change it.
     */
    public boolean checked;
    public OnCheckedChangeListener onCheckedChangeListener;

    public ImageCheckBoxWithTextView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation and creation in
        // code build the same children.
        this(context, null);
    }

    public ImageCheckBoxWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCheckBoxWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
            // A resource id of 0 or missing text leaves that child empty instead of failing.
            int iconId = typedArray.getResourceId(0, 0);
            if (iconId != 0) {
                imageView.setImageResource(iconId);
            }
            CharSequence text = typedArray.getText(1);
            if (text != null) {
                textView.setText(text);
            }
            // The TypedArray is shared and must be returned once it has been read.
            typedArray.recycle();
        }
        // A tap toggles the state and tells the listener, as a check box does.
        setOnClickListener(v -> setChecked(!checked));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Changes the state and, when it really changes, tells the listener.
     */
    public void setChecked(boolean checked) {
        // Equal states return early, so a listener that calls setChecked with the state it was
        // just told about does not recurse.
        if (this.checked == checked) {
            return;
        }
        setCheckStatus(checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Changes the state without telling the listener, for code that is itself reacting to a
     * change.
     */
    public void setCheckStatus(boolean checked) {
        this.checked = checked;
        // ViewGroup passes the selected state on to its children, so state-list icons or text
        // colours in them follow the checked state.
        setSelected(checked);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * Tints icon and label alike, e.g. white on the guide's dark background.
     */
    public void setColor(int color) {
        // SRC_IN keeps the icon's shape, taken from its alpha, and replaces every visible pixel
        // with color.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setTextColor(color);
    }
}
