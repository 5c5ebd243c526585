package app.art.list;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fly.coloraxy.art.paint.pixel.huawei.R;

import g.m.d.o;
import g.m.d.t;

import java.util.ArrayList;
import java.util.List;

/**
 * One ArtListFragment per category; fragments maps each position to the page currently alive.
 */
public class CategoryPagerAdapter extends t {

    public SparseArray<Fragment> fragments = new SparseArray<>();

    public Activity activity;

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Drop the page from the map before it is destroyed so the map never returns a dead
        // fragment.
        fragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public Fragment b(int position) {
        // The fragment gets titles.get(position) while its tab label comes from the fixed list
        // below; the two line up only by position.
        String t = titles.get(position);
        ArtListFragment artListFragment = new ArtListFragment(t, position);
        fragments.put(position, artListFragment);
        return artListFragment;
    }

    @Override
    public int a() {
        return titles.size();
    }

    @Override
    public CharSequence a(int position) {
        // Fixed set of 13 localized labels, so position must be below 13 whatever titles holds,
        // and activity must be non-null.
        Activity activity = this.activity;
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

    public CategoryPagerAdapter(Activity ctx, o fm, List<String> titles) {
        super(fm, 1);
        this.activity = ctx;
        this.titles = titles;
    }

    @Override
    public Parcelable b() {
        return null;
    }
}
