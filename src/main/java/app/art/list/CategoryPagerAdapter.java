/*
 * Serves one list fragment per category title to a view pager. Each fragment is created in getItem
 * and recorded by position in fragments, so callers can reach the page that is on screen.
 * destroyItem removes the entry again, so the map holds only pages the pager still keeps.
 */
package app.art.list;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fly.coloraxy.art.paint.pixel.huawei.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position; LibraryFragment reads it to find the list on the current tab.
     */
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public Activity activity;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before super, so the map does not point at a fragment the pager is
        // tearing down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        ArtListFragment artListFragment = new ArtListFragment(titles.get(position), position);
        fragments.put(position, artListFragment);
        return artListFragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The labels come from string resources in a fixed order and are rebuilt on each call.
        // They do not read the titles list; position picks from this fixed list.
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.theme_all_str));
        list.add(activity.getString(R.string.theme_people_str));
        list.add(activity.getString(R.string.theme_wallpapers_str));
        list.add(activity.getString(R.string.theme_loves_str));
        list.add(activity.getString(R.string.theme_object_str));
        list.add(activity.getString(R.string.theme_animals_str));
        list.add(activity.getString(R.string.theme_flowers_str));
        list.add(activity.getString(R.string.theme_mandala_str));
        list.add(activity.getString(R.string.theme_transportation_str));
        list.add(activity.getString(R.string.theme_food_str));
        list.add(activity.getString(R.string.theme_forkids_str));
        list.add(activity.getString(R.string.theme_culture_str));
        list.add(activity.getString(R.string.theme_others_str));
        return list.get(position);
    }

    public List<String> titles;

    public CategoryPagerAdapter(Activity ctx, FragmentManager fm, List<String> titles) {
        // With this behavior only the current page's fragment is resumed; the other pages stay at
        // most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = ctx;
        this.titles = titles;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no fragment state for the pager to restore.
        return null;
    }
}
