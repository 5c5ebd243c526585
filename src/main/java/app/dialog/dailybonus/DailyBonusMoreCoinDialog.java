/*
 * Shows the daily bonus extra coin message as a dialog fragment, with highlighted text and a
 * native ad loaded into a scroll view. The static show method builds the fragment with the
 * fragment manager and the claim callback, then adds it in a transaction. It also records the
 * current time as the ad manager's last interstitial load time. The OK button removes the fragment
 * through that same manager and then reports the claim. The close button logs analytics and
 * removes the fragment without calling back.
 */
package app.dialog.dailybonus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.huawei.AdManager;
import app.paint.util.PaintUtils;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

/**
 * Dialog fragment for the daily bonus extra coins, with a native ad below the message.
 */
public class DailyBonusMoreCoinDialog extends AppCompatDialogFragment {

    public View rootView;
    public FragmentManager fragmentManager;
    public BonusClaimCallback callback;

    /**
     * Keeps the manager used later to remove the dialog and the callback run on claim. Either may
     * be null, and the button handlers check both before use.
     */
    public DailyBonusMoreCoinDialog(FragmentManager fragmentManager, BonusClaimCallback callback) {
        this.fragmentManager = fragmentManager;

        this.callback = callback;
    }

    /**
     * Each call creates a new dialog instance, so calling it twice adds two dialogs under the same
     * tag.
     */
    public static void show(FragmentManager fragmentManager, BonusClaimCallback callback) {
        Fragment fragment = new DailyBonusMoreCoinDialog(fragmentManager, callback);
        // Add the dialog with a new transaction
        if (!fragment.isAdded() && !fragment.isRemoving()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, "fragment_daily_bonus_more_coins_tag");
            // A session start runs before the returning activity's fragments count as started.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Stores the current time in milliseconds as the ad manager's last interstitial load time;
        // this is the only ad state that show changes.
        AdManager.getInstance().lastInterstitialLoadTime = System.currentTimeMillis();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the style of the dialog
        setStyle(STYLE_NORMAL, R.style.PaintGuideDialogThemeSty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.daily_bonus_more_coin_fragment_lay, container, false);

        rootView.findViewById(R.id.ok_btn_ll).setOnClickListener(v -> {
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();

                // The claim is reported only when the fragment manager is non-null and the removal
                // has been committed. Because commit is asynchronous, the dialog may still be
                // attached when the callback runs.
                if (callback != null) {
                    callback.onClaimed();
                }
            }
        });

        TextView coinTextView = rootView.findViewById(R.id.success_coin_description_tv);
        // Renders the bonus message with its highlighted part in white, taking the color from the
        // application context.
        PaintUtils.setHighlightedText(coinTextView, getString(R.string.daily_bonus_more_coin_message_str), ContextCompat.getColor(BaseApplication.instance, R.color.common_white_col));

        // Closing logs the same event to both analytics calls with Type set to Close. It removes
        // the dialog but never calls the claim callback.
        rootView.findViewById(R.id.close_iv).setOnClickListener(v -> {
            String[] params = {"Type", "Close"};
            Analytics2.logEvent("DailyBonus_MoreCoin_Button_Clicked", params);
            Analytics2.trackEvent("DailyBonus_MoreCoin_Button_Clicked", params);

            if (fragmentManager != null) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
            }
        });

        // The native ad is placed into the scroll view each time the view is created.
        ScrollView adContainer = rootView.findViewById(R.id.scroll_view_ad);
        AdManager.getInstance().showNativeAd(adContainer);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Notified when the user confirms with the OK button.
     */
    public interface BonusClaimCallback {

        void onClaimed();

    }
}
