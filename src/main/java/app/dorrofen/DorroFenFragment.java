/*
 * Shows a tabbed pager of three list pages and opens it on the page that matches a file path
 * stored in preferences. bindView sets viewPager, attaches a DorroFenPagerAdapter built from three
 * tab names, links the TabLayout and then calls selectSavedTab. selectSavedTab reads the number
 * after the first "-" in the path's base name and maps it to a page. From onActivityCreated until
 * onDestroyView, refreshListener listens for one event key and answers it with a ResetTabTask,
 * which reads the public viewPager field and moves back to page 0.
 */
package app.dorrofen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.fragment.CoinFragment;
import app.prefs.PrefsHelper;
import app.paint.util.AppExecutors;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.event.EventBus;
import app.event.EventListener;
import common.helper.FileHelper;
import fly.coloraxy.art.paint.pixel.huawei.R;

import java.util.ArrayList;

public class DorroFenFragment extends CoinFragment {
    /**
     * Null until bindView runs; selectSavedTab and ResetTabTask both check for null before using
     * it.
     */
    public ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.dorrofen_fragment_lay;
    }

    @Override
    public void setListeners(View rootView) {
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.main_tab_text_my_art_str);
    }

    @Override
    public void initViews(View rootView) {
    }

    /**
     * Runs at the end of bindView, after the adapter is set, so setCurrentItem has pages to move
     * to.
     */
    public void selectSavedTab() {
        if (viewPager != null) {
            // A missing entry gives the default, which the isEmpty check below rejects.
            final String paintFile = PrefsHelper.getString("sp_filename_paint", "sp_saved_path_last_paint", "");
            // Nothing is changed when the pager is null, when no path is saved, or when the
            // FileHelper.exists check fails.
            if (!TextUtils.isEmpty(paintFile) && FileHelper.exists(paintFile)) {
                int colorType = -1;
                final String baseName = PaintUtils.getBaseName(paintFile);
                try {
                    if (!TextUtils.isEmpty(baseName) && baseName.contains("-")) {
                        // Example: base name "pic-3" splits into "pic" and "3", so colorType is 3.
                        // A non-numeric second part throws NumberFormatException, and a name such
                        // as "pic-" splits into one part, so index 1 throws; both are caught and
                        // colorType stays -1.
                        colorType = Integer.parseInt(baseName.split("-")[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -1 means no mode could be read from the saved file name
                if (colorType != -1) {
                    // Mapping: 1 gives page 1, 3 gives page 2, and any other number, such as 0 or
                    // 2, gives page 0. Passing false jumps without the scroll animation.
                    if (1 == colorType) {
                        //第2页
                        viewPager.setCurrentItem(1, false);
                    } else if (3 == colorType) {
                        //第3页
                        viewPager.setCurrentItem(2, false);
                    } else {
                        //第1页
                        viewPager.setCurrentItem(0, false);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private final static String EVENT_KEY_REFRESH_INDEX = "my_art_refresh_tab_index_for_camera";

    /**
     * Keys other than the refresh key are ignored. The tab reset is handed to
     * AppExecutors.runOnMainThread rather than run inside the publishing call.
     */
    public EventListener refreshListener = (key, value) -> {
        switch (key) {
            case EVENT_KEY_REFRESH_INDEX:
                AppExecutors.runOnMainThread(new ResetTabTask(DorroFenFragment.this));
                break;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This subscription is paired with the unsubscribe in onDestroyView(). Keep the two together so the
        // listener does not stay registered.
        EventBus.subscribe(EVENT_KEY_REFRESH_INDEX, refreshListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unsubscribe(refreshListener);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        NotchHelper.adjustForNotch(rootView.findViewById(R.id.notchbar_v));
        viewPager = rootView.findViewById(R.id.my_art_viewpager);
        // The order of these three names must match the pages DorroFenPagerAdapter.getItem(int) builds, and
        // their count is the page count.
        final ArrayList<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.my_art_tab_free_color_str));
        tabNames.add(getString(R.string.my_art_tab_number_color_str));
        tabNames.add(getString(R.string.common_text_timing_color_str));
        // The child fragment manager makes the page fragments children of this fragment.
        DorroFenPagerAdapter pagerAdapter = new DorroFenPagerAdapter(getChildFragmentManager(), tabNames);
        pagerAdapter.fragmentCache.clear();
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = rootView.findViewById(R.id.my_art_tabs);
        // The tab labels come from the adapter's getPageTitle, which returns the names above in
        // the same order.
        tabLayout.setupWithViewPager(viewPager);
        selectSavedTab();
    }

}
