package app.dorrofen;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import g.m.d.o;
import g.m.d.t;

import java.util.List;

/**
 * 这里不支持保存状态，我们是有固定页面的
 */

public class DorroFenPagerAdapter extends t {
    public List<String> titles;
    public SparseArray<Fragment> fragmentCache;

    public DorroFenPagerAdapter(o fm, List<String> titles) {
        super(fm, 1);
        fragmentCache = new SparseArray<>();
        this.titles = titles;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The cache entry is dropped before super so fragmentCache only holds pages still handed
        // out.
        fragmentCache.remove(position);
        super.a(container, position, object);
    }

    @Override
    public Parcelable b() {
        // No state is saved: the pages are fixed and are rebuilt from their positions.
        return null;
    }

    /**
     * Each call builds a new fragment and replaces the cache entry at that position. Positions 0
     * and 1 are free and number, and every other position gives a timing fragment.
     */
    @Override
    public Fragment b(int position) {
        if (position == 0) {
            FreeColorFragment fragment = new FreeColorFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        } else if (position == 1) {
            NumberColorFragment fragment = new NumberColorFragment();
            fragmentCache.put(position, fragment);
            return fragment;
        }
        DorroFenTimingFragment fragment = new DorroFenTimingFragment();
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public int a() {
        // The page count follows titles, so titles and the position mapping above must stay in
        // step.
        return titles.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

}
