package app.ralvatix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.framework.animation.ScatterFlowersAnimView;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.paint.util.PaintUtils;
import g.b.k.o;
import g.m.d.v;

/**
 * Completion screen for a timed painting. Both buttons report the same bonus of 50 to the
 * listener.
 */
public class SuccessDialogFragment extends o {
    public g.m.d.o fragmentManager;
    public BonusListener listener;
    public ScatterFlowersAnimView animView;
    public View rootView;

    public SuccessDialogFragment(g.m.d.o fragmentManager, BonusListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    public interface BonusListener {
        void onBonusChosen(int bonus);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.timing_paint_success_fragment, container, false);
        // OK and close behave the same, so closing does not forfeit the bonus.
        this.rootView.findViewById(R.id.ok_btn_tv).setOnClickListener(view -> {
            g.m.d.o manager = this.fragmentManager;
            // Without a fragment manager, the tap does nothing and no bonus is reported.
            if (manager != null) {
                v transaction = new g.m.d.a(manager);
                transaction.a(this);
                transaction.a();
                if (this.listener != null) {
                    this.listener.onBonusChosen(50);
                }
            }
        });
        TextView noteTextView = this.rootView.findViewById(R.id.success_coin_description_tv);
        // The bonus description is drawn with white highlights taken from the string resource.
        PaintUtils.setHighlightedText(noteTextView, this.a(R.string.timing_paint_success_finished_bonus_str), g.h.e.a.a(BaseApplication.instance, R.color.common_white_col));
        this.rootView.findViewById(R.id.close_iv).setOnClickListener(view -> {
            g.m.d.o manager = this.fragmentManager;
            if (manager != null) {
                v transaction = new g.m.d.a(manager);
                transaction.a(this);
                transaction.a();
                if (this.listener != null) {
                    this.listener.onBonusChosen(50);
                }
            }
        });
        // The layout may lack the animation view, hence the null checks here and in x().
        this.animView = this.rootView.findViewById(R.id.timing_paint_normal_success_animation_v);
        if (this.animView != null) {
            this.animView.start();
        }
        return this.rootView;
    }

    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        this.a(0, R.style.PaintGuideDialogThemeSty);
    }

    @Override
    public void x() {
        E = true;
        // Stops the animation started when the view was built, so it does not keep running.
        if (this.animView != null) {
            this.animView.stop();
        }
    }
}
