/*
 * Listener for HMS reward ad loading that records the result in analytics and in two flags on the
 * owning activity. Failure clears rewardLoading. Success sets rewardPending, clears rewardLoading,
 * and publishes "notification_reward_ads_changed" for subscribers.
 */
package app.ui.fragment;

import com.huawei.hms.ads.reward.RewardAdLoadListener;

import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;

import app.analytics.Analytics2;

import app.event.EventBus;

import java.util.HashMap;

public class RewardLoadCallback extends RewardAdLoadListener {
    public final FCBaseAdsActivity activity;

    public RewardLoadCallback(FCBaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardAdFailedToLoad(int errorCode) {
        super.onRewardAdFailedToLoad(errorCode);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ErrorCode", String.valueOf(errorCode));
        // The page name tags the event so load failures can be grouped by screen.
        properties.put("From", activity.getPageName());
        Analytics2.logEventParams("Ads_HuaWei_Reward_Load_Failed", properties);
        // rewardPending is left unchanged on failure.
        activity.rewardLoading = false;
    }

    @Override
    public void onRewardedLoaded() {
        super.onRewardedLoaded();
        String[] params = {"From", activity.getPageName()};
        Analytics2.logEvent("Ads_HuaWei_Reward_Loaded", params);
        Analytics2.trackEvent("Ads_HuaWei_Reward_Loaded", params);
        // Both flags are updated before the event is published, so they already hold their new
        // values when the notification goes out.
        activity.rewardPending = true;
        activity.rewardLoading = false;
        EventBus.publish("notification_reward_ads_changed");
    }
}
