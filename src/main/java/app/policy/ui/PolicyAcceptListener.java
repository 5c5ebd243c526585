/*
 * Handles the accept button of the policy screen. It records acceptance, turns on HiAd user info
 * and INFO-level logging, then closes the screen.
 */
package app.policy.ui;

import android.util.Log;
import android.view.View;

import com.huawei.openalliance.ad.inter.HiAd;

import fly.coloraxy.art.paint.pixel.modules.policy.PolicyActivity;

import app.prefs.PrefsHelper;

public class PolicyAcceptListener implements View.OnClickListener {
    public final PolicyActivity activity;

    public PolicyAcceptListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored before the SDK calls, so acceptance is kept even if one of them throws.
        PrefsHelper.putBoolean("sp_key_policy_accept", true);
        HiAd.getInstance(activity).enableUserInfo(true);
        HiAd.getInstance(activity).initLog(true, Log.INFO);
        activity.finish();
    }
}
