/*
 * Keeps the tab bar and the pager in step. When a tab is selected it records the position in
 * MainActivity.selectedTab, swaps the custom view's icon and text colour, moves the pager,
 * refreshes the cached page and logs the tab title. When a tab is deselected it restores the
 * normal icon and colour. Both loops index activity.tabTitles, normalTabIcons and selectedTabIcons
 * with the same i, so those arrays must be at least as long as tabTitles.
 */
package app.main;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

import app.analytics.Analytics2;
import app.art.list.LibraryFragment;
import app.dorrofen.DorroFenFragment;

public class MainTabListener implements TabLayout.OnTabSelectedListener {
    public final TabLayout tabLayout;
    public final MainPagerAdapter pagerAdapter;
    public final MainActivity activity;

    public MainTabListener(MainActivity activity, TabLayout tabLayout, MainPagerAdapter pagerAdapter) {
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Finds the deselected tab's index by identity. Only a tab with a custom view is restyled.
        for (int i = 0; i < activity.tabTitles.length; i++) {
            TabLayout.Tab target = this.tabLayout.getTabAt(i);
            if (tab == this.tabLayout.getTabAt(i) && target != null && target.getCustomView() != null) {
                ImageView image = (ImageView) target.getCustomView().findViewById(R.id.tab_iv);
                image.setImageResource(activity.normalTabIcons[i]);
                TextView text = (TextView) target.getCustomView().findViewById(R.id.tab_tv);
                text.setTextColor(activity.getResources().getColor(R.color.tab_main_text_unselected_col));
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Set first because the fragment lookup and the analytics below both read selectedTab.
        this.activity.selectedTab = tabLayout.getSelectedTabPosition();
        // The pager moves even when the tab has no custom view; only the restyling is skipped.
        for (int i = 0; i < activity.tabTitles.length; i++) {
            TabLayout.Tab target = tabLayout.getTabAt(i);
            if (tab == target && target != null) {
                if (target.getCustomView() != null) {
                    ImageView image = target.getCustomView().findViewById(R.id.tab_iv);
                    image.setImageResource(activity.selectedTabIcons[i]);
                    TextView text = target.getCustomView().findViewById(R.id.tab_tv);
                    text.setTextColor(activity.getResources().getColor(R.color.tab_main_text_selected_col));
                }
                activity.viewPager.setCurrentItem(i);
            }
        }

        MainPagerAdapter adapter = pagerAdapter;
        int pagerPosition =  activity.selectedTab;
        // Yields null when there is no cache or the cache holds no more entries than the position.
        // Otherwise it yields whatever fragment is cached there, which can also be null.
        final Fragment fragment = adapter.fragmentCache == null || adapter.fragmentCache.size() <= pagerPosition ? null : adapter.fragmentCache.get(pagerPosition);
        // Only the DorroFen and Library pages get a refresh call on selection; the other pages get
        // nothing.
        if (fragment instanceof DorroFenFragment)
            ((DorroFenFragment)fragment).selectSavedTab();
        else if (fragment instanceof LibraryFragment)
            ((LibraryFragment)fragment).updateDailyBonus();

        // The length check keeps the title lookup in range. The same "From" title is sent to both
        // logEvent and trackEvent.
        if (activity.tabTitles.length > activity.selectedTab) {
            String[] params = new String[]{"From", activity.tabTitles[activity.selectedTab]};
            Analytics2.logEvent("App_MainActivity_Tab_Clicked", params);
            Analytics2.trackEvent("App_MainActivity_Tab_Clicked", params);
        }


    }
}
