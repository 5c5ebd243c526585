/*
 * Shows the start screen of a timed painting, where the user starts at once, watches a reward
 * video for extra time, or closes and leaves the activity. Both start paths remove this fragment
 * through the supplied FragmentManager and then report the extra time to the listener. Closing
 * instead finishes the host activity and reports nothing.
 */
package app.ralvatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

public class StartGuideDialogFragment extends AppCompatDialogFragment {
    public FragmentManager fragmentManager;
    public TimeSelectedListener listener;
    public View rootView;

    /**
     * The FragmentManager comes from the caller rather than from the fragment; the start and close
     * buttons do nothing when it is null.
     */
    public StartGuideDialogFragment(FragmentManager fragmentManager, TimeSelectedListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    public interface TimeSelectedListener {
        void onTimeChosen(long extraMillis);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.timing_paint_start_fragment, container, false);
        View watchAdAddCoinCL = this.rootView.findViewById(R.id.watch_video_add_time_cl);
        final Activity activity = getActivity();
        // Read once when the view is built; if the activity is not an ad activity or has no
        // pending reward, the video button ignores taps.
        final boolean rewardPending = activity instanceof FCBaseAdsActivity
                && ((FCBaseAdsActivity) activity).rewardPending;
        watchAdAddCoinCL.setOnClickListener(view -> {
            if (rewardPending) {
                ((FCBaseAdsActivity) activity).showRewardAd(
                        () -> {
                            FragmentManager manager = this.fragmentManager;
                            if (manager != null) {
                                FragmentTransaction transaction = manager.beginTransaction();
                                // The removal is committed before the listener is told, so the
                                // extra time is reported only once the guide is scheduled to
                                // close.
                                transaction.remove(this);
                                transaction.commit();
                                // Watching the video adds 10000 ms of time
                                if (this.listener != null) {
                                    this.listener.onTimeChosen(10000L);
                                }
                            }
                        },
                        () -> Analytics2.showRewardFailed(activity),
                        true
                );
            }
        });
        this.rootView.findViewById(R.id.start_btn_tv).setOnClickListener(view -> {
            FragmentManager manager = this.fragmentManager;
            if (manager != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
                if (this.listener != null) {
                    // Zero means no extra time is added.
                    this.listener.onTimeChosen(0L);
                }
            }
        });
        this.rootView.findViewById(R.id.close_iv).setOnClickListener(view -> {
            // Closing leaves the whole activity, not just the dialog, and reports nothing to the
            // listener.
            if (this.fragmentManager != null && activity != null) {
                activity.finish();
            }
        });
        return this.rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the theme is set before the dialog is created.
        this.setStyle(STYLE_NORMAL, R.style.PaintGuideDialogThemeSty);
    }
}
