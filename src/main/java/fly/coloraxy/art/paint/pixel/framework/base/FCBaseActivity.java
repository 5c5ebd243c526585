/*
 * Registers the activity as offset listener of appBarLayout while resumed and removes it on pause;
 * the default onOffsetChanged ignores the offsets.
 */
package fly.coloraxy.art.paint.pixel.framework.base;

import com.google.android.material.appbar.AppBarLayout;

public abstract class FCBaseActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Must be assigned before onResume for the listener to be attached; while null, nothing is
     * registered.
     */
    public AppBarLayout appBarLayout;
    @Override
    public void onPause() {
        super.onPause();
        if (appBarLayout!=null){
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appBarLayout!=null){
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }
}
