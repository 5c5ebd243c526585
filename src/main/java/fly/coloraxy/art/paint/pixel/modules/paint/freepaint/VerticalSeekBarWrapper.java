/*
 * Hosts a VerticalSeekBar as the first child of a FrameLayout, then sizes and places it so that it
 * runs along the wrapper's height. onMeasure asks the seek bar for its size and wraps that size in
 * the padding, swapping the width and height specs when the bar reports shouldSwapMeasure.
 * onSizeChanged then measures the bar again for the final size. In the swap case it stretches the
 * bar's length to the content height and calls layoutSeekBar to rotate it upright and shift it
 * into place; otherwise it gives the bar the content height and centers it horizontally with a
 * left margin.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.freepaint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class VerticalSeekBarWrapper extends FrameLayout{

    public VerticalSeekBarWrapper(Context context) {
        this(context, null);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the first child is considered. If it is missing or is not a VerticalSeekBar this
     * returns null, and every caller then skips its seek bar work.
     */
    private VerticalSeekBar getChildSeekBar(){
        VerticalSeekBar seekBar = null;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child instanceof VerticalSeekBar) {
            seekBar = (VerticalSeekBar) child;
        }
        return seekBar;
    }

    // Rotates the child seek bar and moves it so that it spans the wrapper vertically.
    public final void layoutSeekBar(int w, int h){
        VerticalSeekBar seekBar = getChildSeekBar();
        if(seekBar != null){
            boolean isLtr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
            int rotationAngle = seekBar.getRotationAngle();
            int seekWidth = seekBar.getMeasuredWidth();
            int seekHeight = seekBar.getMeasuredHeight();

            final int contentLeft = getPaddingLeft();
            final int contentWidth = w - getPaddingRight() - contentLeft;

            final int contentTop = getPaddingTop();
            final int contentHeight = h - getPaddingBottom() - contentTop;

            // Half of the spare width left once the rotated bar's thickness, its measured height,
            // is taken out; this centers the bar across the content. Example: a content width of
            // 100 and a seek height of 40 give dx = 30.
            float dx = (Math.max(0, contentWidth) - seekHeight) * 0.5f;

            ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
            // The bar is laid out lying flat, with its length equal to the content height, so that
            // after a quarter turn it spans the wrapper's height.
            layoutParams.width = Math.max(0, contentHeight);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            seekBar.setLayoutParams(layoutParams);

            // The bar turns about its top-left corner in left-to-right layouts and about its
            // top-right corner (x = content height) in right-to-left ones, which is why the
            // translations below differ by direction.
            seekBar.setPivotX(isLtr? 0 : Math.max(0, contentHeight));
            seekBar.setPivotY(0);

            // Any angle other than 90 or 270 falls through with no rotation or translation set
            // here.
            switch (rotationAngle) {
                case 90:
                    // A 90-degree turn about the top-left corner swings the bar's thickness to the
                    // left of the pivot, so in LTR it is pushed right by seekHeight + dx. With the
                    // numbers above that is 70, which leaves the bar between x = 30 and 70,
                    // centered in 100.
                    seekBar.setRotation(90);
                    if(isLtr){
                        seekBar.setTranslationX(seekHeight + dx);
                        seekBar.setTranslationY(0);
                    } else {
                        seekBar.setTranslationX(-dx);
                        seekBar.setTranslationY(seekWidth);
                    }
                    break;
                case 270:
                    // A 270-degree turn makes the bar rise above the pivot by its width, so in LTR
                    // it is moved down by seekWidth and right by dx to sit inside the content.
                    seekBar.setRotation(270);
                    if(isLtr){
                        seekBar.setTranslationX(dx);
                        seekBar.setTranslationY(seekWidth);
                    } else {
                        seekBar.setTranslationX(-(seekHeight + dx));
                        seekBar.setTranslationY(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar seekBar = getChildSeekBar();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (seekBar == null || widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {
            int actualWidth = widthSize;
            int actualHeight = 0;
            final int contentLeft = getPaddingLeft();
            final int horizontalPadding = getPaddingRight() + contentLeft;
            final int contentTop = getPaddingTop();
            final int verticalPadding = getPaddingBottom() + contentTop;

            // The child's specs keep the parent's modes but subtract the padding, clamped at zero
            // so a tight parent never yields a negative size.
            int seekWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, actualWidth - horizontalPadding), widthMode);
            int seekheightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), heightMode);

            boolean needSwap = seekBar != null ? seekBar.shouldSwapMeasure() : false;
            // When the bar measures rotated, the height constraint goes to its width and its
            // measured height becomes the wrapper's width. For example, a bar measured 300 by 40
            // makes the wrapper 40 wide and 300 tall before padding.
            if(needSwap){
                seekBar.measure(seekheightSpec, seekWidthSpec);
                actualWidth = seekBar.getMeasuredHeight();
                actualHeight = seekBar.getMeasuredWidth();
            } else {
                seekBar.measure(seekWidthSpec, seekheightSpec);
                actualWidth = seekBar.getMeasuredWidth();
                actualHeight = seekBar.getMeasuredHeight();
            }

            actualWidth += horizontalPadding;
            actualHeight += verticalPadding;

            setMeasuredDimension(
                    FrameLayout.resolveSizeAndState(actualWidth, widthMeasureSpec, 0),
                    FrameLayout.resolveSizeAndState(actualHeight, heightMeasureSpec, 0));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        VerticalSeekBar childSeekBar = getChildSeekBar();
        boolean needSwap = childSeekBar != null ? childSeekBar.shouldSwapMeasure() : false;

        if(needSwap){
            
            View seekBar = getChildSeekBar();
            if (seekBar != null) {
                final int contentLeft = getPaddingLeft();
                final int contentWidth = w - getPaddingRight() - contentLeft;
                final int contentTop = getPaddingTop();
                final int contentHeight = h - getPaddingBottom() - contentTop;
                // The bar's length gets exactly the content height and its thickness at most the
                // content width, so layoutSeekBar reads the final measured sizes.
                int seekWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY);
                int seekHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.AT_MOST);

                seekBar.measure(seekWidthSpec, seekHeightSpec);
            }
            layoutSeekBar(w, h);
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            
            View seekBar = getChildSeekBar();
            if (seekBar != null) {

                final int contentLeft = getPaddingLeft();
                final int contentWidth = w - getPaddingRight() - contentLeft;
                final int contentTop = getPaddingTop();
                final int contentHeight = h - getPaddingBottom() - contentTop;

                // The cast needs the child's params to be FrameLayout params, which is the case
                // for views added to this FrameLayout with default params.
                android.widget.FrameLayout.LayoutParams seekLayoutParams = (LayoutParams) seekBar.getLayoutParams();
                seekLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                seekLayoutParams.height = Math.max(0, contentHeight);

                seekBar.setLayoutParams(seekLayoutParams);
                // Both specs are 0, meaning UNSPECIFIED. This first pass yields the bar's natural
                // width, which is used for centering before the constrained measure below.
                seekBar.measure(0, 0);

                int measuredWidth = seekBar.getMeasuredWidth();
                seekBar.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));

                seekLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Centers the bar in the content width. A content width of 100 and a natural width
                // of 40 give a left margin of 30; a bar wider than the content gives a negative
                // margin.
                seekLayoutParams.leftMargin = (Math.max(0, contentWidth) - measuredWidth) / 2;
                seekBar.setLayoutParams(seekLayoutParams);
            }
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
