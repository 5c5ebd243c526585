/*
 * Callbacks through which a looping pager reports real positions, scroll progress, page changes
 * and animation state.
 */
package app.pager.loop;

public interface PagerCallback {

    void setCurrentPosition(int position);

    void onPageChanged(int realCount, int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void setAnimated(boolean autoAnimated);

}
