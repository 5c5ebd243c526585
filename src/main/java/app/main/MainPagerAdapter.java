package app.main;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import g.m.d.o;
import g.m.d.t;

import app.main.explore.ExploreFragment;
import app.art.list.LibraryFragment;
import app.dorrofen.DorroFenFragment;
import app.settings.SettingsFragment;

/**
 * Four pages: 0 Library, 1 Explore, 2 DorroFen, and Settings for any other position. fragmentCache
 * lets the tab listener reach the live page.
 */
public class MainPagerAdapter extends t {
    public String[] titles;
    public o fragmentManager;
    public SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public MainPagerAdapter(o fragmentManager, String[] titles) {
        super(fragmentManager, 1);
        this.titles = titles;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void a(ViewGroup viewGroup, int position, Object object) {
        // Drops the cache entry so lookups by position no longer return a fragment that has been
        // removed.
        this.fragmentCache.remove(position);
        super.a(viewGroup, position, object);
    }

    @Override
    public Fragment b(int position) {
        if (position == 0) {
            // Library reuses the fragment returned for the "LibraryFragment" tag when there is
            // one; the other pages are always created fresh.
            Fragment fragment = fragmentManager.b("LibraryFragment");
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
    public int a() {
        // The page count comes from titles, so titles and the position mapping must stay in step.
        return this.titles.length;
    }

    @Override
    public Parcelable b() {
        return null;
    }
}
