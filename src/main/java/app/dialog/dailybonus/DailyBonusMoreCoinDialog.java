package app.dialog.dailybonus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ads.huawei.AdManager;
import app.paint.util.PaintUtils;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

import g.b.k.o;
import g.m.d.v;

import h.f.c.a.a.b.g.c;

/**
 * Dialog fragment for the daily bonus extra coins, with a native ad below the message.
 */
public class DailyBonusMoreCoinDialog extends o {

    public View rootView;
    public g.m.d.o fragmentManager;
    public BonusClaimCallback callback;

    public DailyBonusMoreCoinDialog(g.m.d.o fragmentManager, BonusClaimCallback callback) {
        this.fragmentManager = fragmentManager;

        this.callback = callback;
    }

    /**
     * Each call builds a new dialog, and its manager and callback are kept as fields.
     */
    public static void show(g.m.d.o fragmentManager, BonusClaimCallback callback) {
        Fragment fragment = new DailyBonusMoreCoinDialog(fragmentManager, callback);
        // Add the dialog with a new transaction
        if (!fragment.t() && !fragment.l) {
            v fragmentTransaction = new g.m.d.a(fragmentManager);
            // The tag names this dialog inside the manager.
            fragmentTransaction.a(0, fragment, "fragment_daily_bonus_more_coins_tag", 1);
            fragmentTransaction.a();
        }

        // The interstitial load time is stamped on every call, whether or not the dialog was
        // added.
        AdManager.getInstance().lastInterstitialLoadTime = System.currentTimeMillis();

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Set the style of the dialog
        a(0, R.style.PaintGuideDialogThemeSty);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.daily_bonus_more_coin_fragment_lay, container, false);

        rootView.findViewById(R.id.ok_btn_ll).setOnClickListener(v -> {
            // With no manager, neither the removal nor the callback happens.
            if (fragmentManager != null) {
                v fragmentTransaction = new g.m.d.a(fragmentManager);
                fragmentTransaction.a(this);
                fragmentTransaction.a();

                // The dialog is removed first and the host is notified after.
                if (callback != null) {
                    callback.onClaimed();
                }
            }
        });

        TextView coinTextView = rootView.findViewById(R.id.success_coin_description_tv);
        // The message is shown highlighted in white.
        PaintUtils.setHighlightedText(coinTextView, a(R.string.daily_bonus_more_coin_message_str), g.h.e.a.a(BaseApplication.instance, R.color.common_white_col));

        // The close button logs the click through both calls and then removes the dialog without
        // calling the callback, so only OK reports a claim.
        rootView.findViewById(R.id.close_iv).setOnClickListener(v -> {
            String[] params = {"Type", "Close"};
            c.b("DailyBonus_MoreCoin_Button_Clicked", params);
            c.a("DailyBonus_MoreCoin_Button_Clicked", params);

            if (fragmentManager != null) {

                v fragmentTransaction = new g.m.d.a(fragmentManager);
                fragmentTransaction.a(this);
                fragmentTransaction.a();
            }
        });

        ScrollView adContainer = rootView.findViewById(R.id.scroll_view_ad);
        // A native ad is loaded into the scroll view each time the view is created.
        AdManager.getInstance().showNativeAd(adContainer);

        return rootView;
    }

    @Override
    public void x() {
        E = true;
    }

    /**
     * It is only called from the OK button, after the dialog has been removed.
     */
    public interface BonusClaimCallback {

        void onClaimed();

    }
}
