/*
 * Runnable that applies one pro-status change to a BaseFragment's title-bar controls and then
 * calls that fragment's onProStatusChanged hook.
 */
package app.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import app.ads.AdConfig;

public class ProStatusUpdater implements Runnable {
    public final BaseFragment owner;
    public final String action;

    public ProStatusUpdater(BaseFragment owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        // Any other action does nothing; TextUtils.equals treats a null action as not equal.
        if(TextUtils.equals(action, "billing_pro_user_status_changed")) {
            boolean isPro = AdConfig.getInstance().isPro();
            // Pro hides both the coin and free-trial controls and non-pro shows them, matching the
            // initial state BaseFragment.onCreateView sets.
            if(isPro) {
                if(owner.coinView != null) {
                    owner.coinView.setVisibility(View.GONE);
                }
                if(owner.freeTrialView != null) {
                    owner.freeTrialView.setVisibility(View.GONE);
                }
            } else {
                if(owner.coinView != null) {
                    owner.coinView.setVisibility(View.VISIBLE);
                }
                if(owner.freeTrialView != null) {
                    owner.freeTrialView.setVisibility(View.VISIBLE);
                }
            }
            // Called even when neither control exists, passing the status just read.
            owner.onProStatusChanged(isPro);
        }
    }
}
