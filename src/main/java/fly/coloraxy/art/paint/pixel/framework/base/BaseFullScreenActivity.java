/*
 * Keeps the activity in immersive full screen with both status and navigation bars hidden. The
 * flags are set in onCreate and again in onStart, and hideSystemUi applies the same set. When the
 * status bar becomes visible again, the visibility listener schedules hideSystemUi 2300 ms later
 * on uiHandler, so bars revealed by the user fold away by themselves.
 */
package fly.coloraxy.art.paint.pixel.framework.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public abstract class BaseFullScreenActivity extends FCBaseActivity {
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    public final Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                uiHandler.postDelayed(this::hideSystemUi, 2300);
            } else {
                // Once the bars are hidden, pending messages with what code 0 are removed.
                uiHandler.removeMessages(0);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending work on uiHandler is cleared only when the activity is finishing; a stop that
        // merely backgrounds it leaves a scheduled hide in place.
        if (isFinishing()) {
            uiHandler.removeMessages(0);
        }
    }

    public final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }
}
