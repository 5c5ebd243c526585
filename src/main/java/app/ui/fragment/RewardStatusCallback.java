/*
 * Listener for a reward ad being shown. On open, close, and reward it stores the current time in
 * the matching AdStats field and logs an analytics event tagged with the page name. failureAction
 * runs when showing fails and rewardAction runs when the reward is earned; either may be null and
 * is then skipped.
 */
package app.ui.fragment;

import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;

import app.analytics.Analytics2;

import app.catalog.AdStats;

import java.util.HashMap;

public class RewardStatusCallback extends RewardAdStatusListener {
    public final FCBaseAdsActivity activity;
    public final Runnable failureAction;
    public final Runnable rewardAction;

    public RewardStatusCallback(FCBaseAdsActivity activity, Runnable failureAction, Runnable rewardAction) {
        this.activity = activity;
        this.failureAction = failureAction;
        this.rewardAction = rewardAction;
    }

    @Override
    public void onRewardAdClosed() {
        super.onRewardAdClosed();

        // Wall-clock milliseconds from System.currentTimeMillis, so subtracting two AdStats stamps
        // gives a duration; for example, rewardClosedTime minus rewardOpenedTime is how long the
        // ad was open.
        AdStats.rewardClosedTime = System.currentTimeMillis();
        String[] params = {"From", activity.getPageName()};
        Analytics2.logEvent("Ads_HuaWei_Reward_Closed", params);
        Analytics2.trackEvent("Ads_HuaWei_Reward_Closed", params);
    }

    @Override
    public void onRewardAdFailedToShow(int errorCode) {
        super.onRewardAdFailedToShow(errorCode);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ErrorCode", String.valueOf(errorCode));
        properties.put("From", activity.getPageName());
        Analytics2.logEventParams("Ads_HuaWei_Reward_Load_Failed", properties);
        // The failure action runs only after the error code has been logged.
        if(failureAction != null) {
            failureAction.run();
        }
    }

    @Override
    public void onRewardAdOpened() {
        super.onRewardAdOpened();
        AdStats.rewardOpenedTime = System.currentTimeMillis();
        String[] params = {"From", activity.getPageName()};
        Analytics2.logEvent("Ads_HuaWei_Reward_Opened", params);
        Analytics2.trackEvent("Ads_HuaWei_Reward_Opened", params);
    }

    @Override
    public void onRewarded(Reward reward) {
        super.onRewarded(reward);
        // The time is stamped before rewardAction runs, so code inside that action already sees
        // the new rewardEarnedTime.
        AdStats.rewardEarnedTime = System.currentTimeMillis();

        // rewardAction runs before the earned event is logged, so it has already run even if the
        // logging calls throw.
        if(rewardAction != null) {
            rewardAction.run();
        }
        String[] params = {"From", activity.getPageName()};
        Analytics2.logEvent("Ads_HuaWei_Reward_Earned", params);
        Analytics2.trackEvent("Ads_HuaWei_Reward_Earned", params);
    }
}
