/*
 * Turns the raw ViewPager events of an AutoLoopPager into real page positions and forwards them to
 * the pager's optional pageChangeListener and its callback. When scrolling comes to rest on the
 * first or last raw page, it jumps without animation to raw position realPosition + 1, so the
 * pages appear to loop. lastOffset detects a settled scroll, and lastPosition stops repeated
 * selection events for the same real page.
 */
package app.pager.loop;

import androidx.viewpager.widget.ViewPager;

import fly.coloraxy.art.paint.pixel.framework.view.loopviewpager.AutoLoopPager;

public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

    public final AutoLoopPager pager;
    public int lastPosition;
    public float lastOffset;

    public LoopPageChangeListener(AutoLoopPager pager) {
        this.pager = pager;
        // -1 cannot be a real position or a settled offset, so the first selection is always
        // forwarded and the first scroll event cannot count as settled.
        lastPosition = -1;
        lastOffset = -1f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realPosition = pager.adapter.toRealPosition(position);

        if (pager.adapter != null) {
            realPosition = pager.adapter.toRealPosition(position);

            // at an edge page, jump to the inner page without animation
            if (positionOffset == 0 && lastOffset == 0 && (position == 0 || position == pager.adapter.getCount() - 1)) {
                pager.viewPager.setCurrentItem(realPosition + 1, false);
            }
        }

        lastOffset = positionOffset;

        // scrolling past the last real page is reported as staying on it, or as the first page past half way
        if(realPosition == pager.adapter.getRealCount() - 1){
            if(positionOffset > .5){
                realPosition = 0;
            }
            // Example: on the last real page at offset 0.7, listeners receive page 0 with offset
            // 0; at offset 0.3 they receive the last page with offset 0. Listeners never see a
            // partial scroll across the wrap point.
            positionOffsetPixels = 0;
            positionOffset = 0;
        }
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
        }

        // The callback is called with no null check, so pager.callback must be set before
        // scrolling starts.
        pager.callback.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pager.currentPosition = pager.adapter.toRealPosition(position);

        // A repeated report of the same real page, such as after the silent edge jump, is dropped
        // here, so listeners see each real page change only once.
        if (lastPosition != pager.currentPosition) {
            lastPosition = pager.currentPosition;
            pager.callback.setCurrentPosition(pager.currentPosition);

            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageSelected(pager.currentPosition);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pager.adapter != null) {
            int position = pager.viewPager.getCurrentItem();
            int realPosition = pager.adapter.toRealPosition(position);
            // once scrolling stops on an edge page, jump without animation
            if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == pager.adapter.getCount() - 1)) {
                pager.viewPager.setCurrentItem(realPosition + 1, false);
            }
        }

        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

}
