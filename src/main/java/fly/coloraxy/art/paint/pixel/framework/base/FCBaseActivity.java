package fly.coloraxy.art.paint.pixel.framework.base;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * The offset listener is registered only between onResume and onPause, so onOffsetChanged is not
 * called while paused.
 */
public abstract class FCBaseActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    public AppBarLayout appBarLayout;
    @Override
    public void onPause() {
        super.onPause();
        if (appBarLayout!=null){
            List<AppBarLayout.BaseOnOffsetChangedListener> list = appBarLayout.listeners;
            if (list != null) {
                // Removed directly from the layout's listener list; List.remove ignores a missing
                // entry.
                list.remove(this);
            }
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
