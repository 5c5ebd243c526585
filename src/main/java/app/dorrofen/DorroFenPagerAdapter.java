/*
 * Creates the pager's page fragments by position and takes the page count and titles from the
 * titles list. Each fragment getItem makes is recorded in fragmentCache and removed again in
 * destroyItem, so the cache follows the pages created and not yet destroyed. saveState returns
 * null, so the adapter keeps no saved page state.
 */
package app.dorrofen;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 这里不支持保存状态，我们是有固定页面的
 */

public class DorroFenPagerAdapter extends FragmentStatePagerAdapter {
    public List<String> titles;
    public SparseArray<Fragment> fragmentCache;

    public DorroFenPagerAdapter(FragmentManager fm, List<String> titles) {
        // With this behavior only the current page is resumed, so a list page's onResume runs each
        // time it becomes the visible page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentCache = new SparseArray<>();
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            FreeColorFragment fragment = new FreeColorFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        } else if (position == 1) {
            NumberColorFragment fragment = new NumberColorFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        }
        // Position 2 and any higher position get a timing page.
        DorroFenTimingFragment fragment = new DorroFenTimingFragment();
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Three titles give three pages; each extra title would add another timing page.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
