/*
 * Supplies a view pager with one ColorPickerFragment per ColorPalette, in list order, all sharing
 * the same color listener. The superclass builds pages through getItem and destroys them when they
 * leave the window. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps every page except the visible one
 * below the resumed state.
 */
package app.colorpicker;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.callback.ColorChangeListener;

import java.util.List;

public class ColorPagerAdapter extends FragmentStatePagerAdapter {

    public List<ColorPalette> palettes;
    public ColorChangeListener<Integer> listener;
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public ColorPagerAdapter(FragmentManager fm, List<ColorPalette> palettes, ColorChangeListener<Integer> listener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.palettes = palettes;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return palettes.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops any entry kept for this position before the superclass removes the fragment.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call, and page n always shows palettes.get(n).
        ColorPickerFragment fragment = new ColorPickerFragment(palettes.get(position), listener);
        return fragment;
    }

    @Override
    public Parcelable saveState() {
        // Returning null hands the system no saved fragment state for the pages.
        return null;
    }

}
