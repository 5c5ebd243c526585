/*
 * Wraps a ViewPager and a dot indicator in a frame. setAdapter wraps the real adapter in
 * LoopPagerAdapter, installs a fresh LoopPageChangeListener and reports the page count to the
 * indicator through the PagerCallback field. autoPlayRunnable then moves one inner item forward
 * every autoDuration milliseconds and posts itself again. startAutoPlay is the single place that
 * schedules it; every caller that pauses removes the pending post.
 */
package fly.coloraxy.art.paint.pixel.framework.view.loopviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pager.loop.LoopPageChangeListener;
import app.pager.loop.PagerCallback;
import app.pager.loop.RecyclePagerAdapter;

/**
 * Banner that loops over the pages of a RecyclePagerAdapter and turns them by itself. The inner
 * ViewPager holds the real pages between two edge copies (the last page before the first, the
 * first after the last); LoopPageChangeListener jumps from a copy to its real page. Auto-play
 * pauses while a finger is down and while the window is hidden or detached.
 */
public class AutoLoopPager extends FrameLayout {
    public ViewPager viewPager;
    public LoopPagerAdapter adapter;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public PagerCallback callback;
    public LoopPageChangeListener loopListener;
    public int currentPosition;
    public float aspectRatio;
    public boolean autoPlay;
    /**
     * Milliseconds between automatic page turns. A change takes effect from the next scheduled
     * turn.
     */
    public int autoDuration = 3000;
    /**
     * Set by the owner when it goes away; auto-play never resumes after that.
     */
    public boolean stopped;
    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time because the flags may have changed since the post was
            // made.
            if (stopped || !autoPlay || adapter == null) {
                return;
            }
            // Always moves forward; the edge copies make the turn from the last page to the first
            // look like any other.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            // Re-posting from inside run keeps exactly one pending turn until something removes
            // it.
            postDelayed(this, autoDuration);
        }
    };

    public AutoLoopPager(Context context) {
        this(context, null, 0);
    }

    public AutoLoopPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoopPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        LoopIndicator indicator = new LoopIndicator(context);
        // The indicator is added after the pager, so it is drawn over the bottom of the pages as a
        // strip 12dp high, lifted 8dp.
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (12 * density), Gravity.BOTTOM);
        indicatorParams.bottomMargin = (int) (8 * density);
        addView(indicator, indicatorParams);
        // The indicator is the PagerCallback that setAdapter and setIndicatorAnimed talk to.
        callback = indicator;
    }

    /**
     * Width to height; 0 keeps the height the layout gives.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startAutoPlay();
        } else {
            removeCallbacks(autoPlayRunnable);
        }
    }

    public void setAutoDuration(int autoDuration) {
        this.autoDuration = autoDuration;
    }

    public void setIndicatorAnimed(boolean animated) {
        callback.setAnimated(animated);
    }

    /**
     * Shows the first real page (inner item 1) and tells the indicator the page count.
     */
    public void setAdapter(RecyclePagerAdapter<?> realAdapter) {
        adapter = new LoopPagerAdapter(realAdapter);
        if (loopListener != null) {
            // The old listener is removed so that a replaced adapter does not leave two listeners
            // moving pages.
            viewPager.removeOnPageChangeListener(loopListener);
        }
        viewPager.setAdapter(adapter);
        loopListener = new LoopPageChangeListener(this);
        viewPager.addOnPageChangeListener(loopListener);
        currentPosition = 0;
        // Inner item 1 is the first real page. With no pages the count is 0 and item 0 is used.
        viewPager.setCurrentItem(adapter.getRealCount() > 0 ? 1 : 0, false);
        callback.onPageChanged(adapter.getRealCount(), 0);
        startAutoPlay();
    }

    public final void startAutoPlay() {
        // Removing first keeps at most one pending turn, however often this is called.
        removeCallbacks(autoPlayRunnable);
        // A single page never turns. With two or more, the first turn comes autoDuration after
        // this call.
        if (autoPlay && !stopped && adapter != null && adapter.getRealCount() > 1) {
            postDelayed(autoPlayRunnable, autoDuration);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 and ratio 2 give an exact height of 540, whatever the parent
            // offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The page does not turn under a finger; the countdown starts again when it lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Events reach this frame before the inner ViewPager, so the pause happens even
                // when the pager consumes the drag.
                removeCallbacks(autoPlayRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removed before super, so no turn runs on a detached view.
        removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            removeCallbacks(autoPlayRunnable);
        }
    }

    /**
     * Pages of the real adapter with an edge copy on each side: inner item i shows real page i - 1,
     * item 0 the last page and item count + 1 the first. Page views are taken from the real
     * adapter's cache before new ones are created.
     */
    public static class LoopPagerAdapter extends PagerAdapter {
        public final RecyclePagerAdapter realAdapter;

        public LoopPagerAdapter(RecyclePagerAdapter<?> realAdapter) {
            this.realAdapter = realAdapter;
        }

        public int getRealCount() {
            return realAdapter.getCount();
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // No pages means no copies either, so the pager shows nothing instead of two copies of
            // a missing page.
            return realCount == 0 ? 0 : realCount + 2;
        }

        public int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0) {
                return 0;
            }
            // Java's remainder keeps the sign, hence the correction. With 3 pages, item 0 gives -1
            // and then 2 (the last page), item 2 gives 1, and item 4 gives 3 % 3 = 0 (the first
            // page).
            int realPosition = (position - 1) % realCount;
            return realPosition < 0 ? realPosition + realCount : realPosition;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A holder handed back by destroyItem is reused before a new one is created, so page
            // views are bound again rather than created anew.
            RecyclePagerAdapter.ViewHolder holder = (RecyclePagerAdapter.ViewHolder) realAdapter.viewCache.poll();
            if (holder == null) {
                holder = realAdapter.onCreateViewHolder(container);
            }
            realAdapter.onBindViewHolder(holder, toRealPosition(position));
            container.addView(holder.view);
            // Keyed by inner position, so the two copies and their real pages are separate
            // entries.
            realAdapter.viewsByPosition.put(position, holder);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            RecyclePagerAdapter.ViewHolder holder = (RecyclePagerAdapter.ViewHolder) object;
            container.removeView(holder.view);
            realAdapter.viewsByPosition.remove(position);
            // The holder goes back to the cache for the next instantiateItem, whichever position
            // that is.
            realAdapter.viewCache.offer(holder);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((RecyclePagerAdapter.ViewHolder) object).view == view;
        }
    }

    /**
     * A row of dots, one per real page; the current one is opaque. When animated, the highlight
     * slides with the scroll.
     */
    public static class LoopIndicator extends View implements PagerCallback {
        public int count;
        public int position;
        public float offset;
        public boolean animated;
        public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public LoopIndicator(Context context) {
            super(context);
            // Unselected dots are white at half alpha; the selected dot is opaque white drawn on
            // top of them.
            dotPaint.setColor(0x80FFFFFF);
            selectedPaint.setColor(Color.WHITE);
        }

        @Override
        public void setCurrentPosition(int position) {
            this.position = position;
            offset = 0f;
            invalidate();
        }

        @Override
        public void onPageChanged(int realCount, int position) {
            count = realCount;
            this.position = position;
            offset = 0f;
            invalidate();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Without animation, only setCurrentPosition and onPageChanged move the highlight, so
            // it jumps between dots.
            if (!animated) {
                return;
            }
            this.position = position;
            offset = positionOffset;
            invalidate();
        }

        @Override
        public void setAnimated(boolean autoAnimated) {
            animated = autoAnimated;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A single page, or none, shows no dots.
            if (count <= 1) {
                return;
            }
            float radius = getHeight() / 4f;
            float gap = radius * 4f;
            // Dots are centred as a row. A height of 12px gives radius 3 and gap 12; with 4 dots
            // and width 100, startX is (100 - 36) / 2 = 32 and the dots sit at 32, 44, 56 and 68.
            float startX = (getWidth() - gap * (count - 1)) / 2f;
            float y = getHeight() / 2f;
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(startX + gap * i, y, radius, dotPaint);
            }
            // Adding offset to position puts the highlight between dots mid-scroll. For example,
            // position 1 with offset 0.5 draws it at 50 in the example above.
            canvas.drawCircle(startX + gap * (position + offset), y, radius, selectedPaint);
        }
    }
}
