/*
 * Shows the success screen after a timed painting, starts the ScatterFlowersAnimView if the layout
 * has one, and hands a bonus to the listener when dismissed. The OK and close buttons behave the
 * same: each removes this fragment through the supplied FragmentManager and then reports a bonus
 * of 50. The animation starts in onCreateView and stops in onDestroy.
 */
package app.ralvatix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fly.coloraxy.art.paint.pixel.framework.animation.ScatterFlowersAnimView;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.paint.util.PaintUtils;

public class SuccessDialogFragment extends AppCompatDialogFragment {
    public FragmentManager fragmentManager;
    public BonusListener listener;
    public ScatterFlowersAnimView animView;
    public View rootView;

    /**
     * Both buttons need a non-null FragmentManager; with null, taps neither close the dialog nor
     * report a bonus.
     */
    public SuccessDialogFragment(FragmentManager fragmentManager, BonusListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    public interface BonusListener {
        /**
         * Receives the bonus amount; both buttons in the shown code pass 50.
         */
        void onBonusChosen(int bonus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.timing_paint_success_fragment, container, false);
        this.rootView.findViewById(R.id.ok_btn_tv).setOnClickListener(view -> {
            FragmentManager manager = this.fragmentManager;
            if (manager != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(this);
                // Committing the removal before the callback means the listener runs with the
                // dialog already scheduled to close.
                transaction.commit();
                if (this.listener != null) {
                    this.listener.onBonusChosen(50);
                }
            }
        });
        TextView noteTextView = this.rootView.findViewById(R.id.success_coin_description_tv);
        // The bonus note is styled by PaintUtils.setHighlightedText with the common white colour,
        // looked up through the application instance.
        PaintUtils.setHighlightedText(noteTextView, this.getString(R.string.timing_paint_success_finished_bonus_str), ContextCompat.getColor(BaseApplication.instance, R.color.common_white_col));
        this.rootView.findViewById(R.id.close_iv).setOnClickListener(view -> {
            FragmentManager manager = this.fragmentManager;
            if (manager != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
                if (this.listener != null) {
                    // Closing grants the same 50 as OK, so dismissing does not skip the bonus.
                    this.listener.onBonusChosen(50);
                }
            }
        });
        // The layout may lack the animation view, hence the null checks here and in onDestroy().
        this.animView = this.rootView.findViewById(R.id.timing_paint_normal_success_animation_v);
        if (this.animView != null) {
            this.animView.start();
        }
        return this.rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same dialog theme as the start guide, set before the dialog is created.
        this.setStyle(STYLE_NORMAL, R.style.PaintGuideDialogThemeSty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.animView != null) {
            // Pairs with the start in onCreateView, so the animation runs only while the fragment
            // is alive.
            this.animView.stop();
        }
    }
}
