/*
 * Image view with one added setter, setImageSrc, which only forwards a drawable resource id to
 * setImageResource. Sizing and click handling all come from the base class.
 */
package fly.coloraxy.art.paint.pixel.framework.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The undo and redo buttons of the free paint screens. The icon comes from android:src in the
 * layout; the screens swap it with setImageSrc as the history changes, and a disabled button
 * takes no clicks.
 */
public class ImageButtonCustomView extends AppCompatImageView {

    public ImageButtonCustomView(Context context) {
        super(context);
    }

    public ImageButtonCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * resId must name a drawable; each call replaces the current icon.
     */
    public void setImageSrc(int resId) {
        setImageResource(resId);
    }
}
