/*
 * Moves the fragment's pager to page 0 without animation, doing nothing when the pager is null or
 * already there.
 */
package app.dorrofen;

import androidx.viewpager.widget.ViewPager;

public class ResetTabTask implements Runnable {

    public final DorroFenFragment fragment;

    public ResetTabTask(DorroFenFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        if (fragment.viewPager != null && fragment.viewPager.getCurrentItem() != 0) {
            fragment.viewPager.setCurrentItem(0, false);
        }
    }
}
