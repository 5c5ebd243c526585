/*
 * Supplies the main screen's pages to a ViewPager. Each fragment created in getItem is recorded in
 * fragmentCache by position and removed in destroyItem, so the cache tracks the pages the pager
 * currently keeps.
 */
package app.main;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.main.explore.ExploreFragment;
import app.art.list.LibraryFragment;
import app.dorrofen.DorroFenFragment;
import app.settings.SettingsFragment;

/**
 * Four pages: 0 Library, 1 Explore, 2 DorroFen, and Settings for any other position. fragmentCache
 * lets the tab listener reach the live page.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public String[] titles;
    public FragmentManager fragmentManager;
    public SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public MainPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        // With this behavior only the page on screen is moved to RESUMED; neighbouring pages stop
        // at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Removed before super destroys the fragment, so the tab listener cannot fetch a page that
        // is being torn down.
        this.fragmentCache.remove(position);
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Only page 0 reuses an existing fragment, looked up by the tag "LibraryFragment"; the
            // other positions always build a new one.
            Fragment fragment = fragmentManager.findFragmentByTag("LibraryFragment");
            if (fragment == null)
                fragment = new LibraryFragment();

            fragmentCache.put(position, fragment);
            return fragment;
        }
        else if (position == 1) {
            final ExploreFragment fragment = new ExploreFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        }
        else if (position == 2) {
            final DorroFenFragment fragment = new DorroFenFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        }
        else {
            final SettingsFragment fragment = new SettingsFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so every position from 3 up to titles.length - 1 gets
        // a SettingsFragment.
        return this.titles.length;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, so after a restore every page is rebuilt through
        // getItem.
        return null;
    }
}
