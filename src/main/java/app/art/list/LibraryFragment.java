/*
 * Builds the library screen from three parts: an auto-playing promo banner, a tab strip over
 * category list pages, and a daily-bonus entry with a badge. bindView wires all three once the
 * layout is inflated. onCreate subscribes to session, bonus and reward-ad events that re-run
 * updateDailyBonus, and onDestroy stops the banner and unsubscribes. The badge's tag records which
 * bonus it advertises, and the entry's click handler reads that tag to choose between a reward-ad
 * dialog and the daily bonus dialog. A change in pro status updates the entry's visibility and
 * refreshes the list on the current tab.
 */
package app.art.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.framework.view.loopviewpager.AutoLoopPager;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.ui.fragment.CoinFragment;
import app.dialog.DialogFactory;
import app.dialog.dailybonus.DailyBonusMoreCoinDialog;
import app.camera.edit.storage.ActivityHelper;
import app.catalog.AdStats;
import app.coin.CoinManager;
import app.event.EventBus;
import app.event.EventListener;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.ads.AdConfig;

import java.util.List;
import java.util.Random;

public class LibraryFragment extends CoinFragment {

    public CategoryPagerAdapter pagerAdapter;
    /**
     * Index of the selected tab. It is set in onTabSelected and used as the key into
     * pagerAdapter.fragments.
     */
    public int currentTab;
    public AutoLoopPager autoLoopPager;
    public ImageView dailyBonusEntryView;
    /**
     * While visible, its tag is either tag_bonus_for_ads_coin or tag_bonus_for_daily_coin, and the
     * click handler checks this tag before acting.
     */
    public TextView dailyBonusCountView;

    @Override
    public int getLayoutId() {
        return R.layout.library_fragment_lay;
    }

    @Override
    public void initViews(View view) {
    }

    /**
     * All three events lead to the same badge refresh; any other event name is ignored.
     */
    public final EventListener notificationListener = (s, bundle) -> {
        switch (s) {
            case "notification_session_start":
            case "notification_daily_bonus_get_success":
            case "notification_reward_ads_changed":
                updateDailyBonus();
                break;
        }
    };

    /**
     * Pro users never see the badge. The decision runs on the main thread and is skipped while
     * dailyBonusCountView is not bound.
     */
    public void updateDailyBonus() {
        if (AdConfig.getInstance().isPro()) {
            return;
        }
        AppExecutors.runOnMainThread(() -> {
            if (dailyBonusCountView == null) {
                return;
            }
            // A visible ad-coin badge is kept as it is, so it is not re-rolled each time an event
            // fires.
            if (dailyBonusCountView.getVisibility() == View.VISIBLE) {
                if ("tag_bonus_for_ads_coin".equals(dailyBonusCountView.getTag())) {
                    return;
                }
            }
            Random random = new Random();
            boolean r = random.nextBoolean();
            // Allows at most five earlier ad-coin claims; from six claims on, the random path can
            // no longer show the ad badge.
            boolean belowClaimLimit = Analytics2.getAdsCoinClaimCount() <= 5;
            // No new ad badge is offered within 15 seconds of the last one.
            boolean justAdsDaily = System.currentTimeMillis() - AdStats.lastAdsBonusTime < 15_000;
            boolean hasAdsDailyBonus = r && belowClaimLimit && !AdStats.adsBonusSuppressed && !justAdsDaily;
            // Example: with 3 claims, a true coin flip, no suppression and the last ad badge shown
            // 20 s ago, the ad badge appears. With 0 claims the ad badge is chosen whatever the
            // flip or the suppression flag.
            hasAdsDailyBonus = (Analytics2.getAdsCoinClaimCount() == 0) || hasAdsDailyBonus;
            // Suppression lasts for one evaluation and is then cleared, whether or not it blocked
            // the badge.
            if (AdStats.adsBonusSuppressed) {
                AdStats.adsBonusSuppressed = false;
            }
            if (hasAdsDailyBonus) {
                dailyBonusCountView.setVisibility(View.VISIBLE);
                dailyBonusCountView.setTag("tag_bonus_for_ads_coin");
                dailyBonusCountView.setText("" + 1);
                // Records when the ad badge was shown, which feeds the 15-second check above.
                AdStats.lastAdsBonusTime = System.currentTimeMillis();
            } else {
                // Without the ad badge, the badge falls back to the free daily claim when one is
                // available and is hidden otherwise.
                boolean isFree = ActivityHelper.canClaimDailyBonus();
                if (isFree) {
                    dailyBonusCountView.setVisibility(View.VISIBLE);
                    dailyBonusCountView.setTag("tag_bonus_for_daily_coin");
                    dailyBonusCountView.setText("" + 1);
                } else {
                    // update to nothing
                    dailyBonusCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same listener instance that onDestroy removes, so one unsubscribe
        // drops all three events.
        EventBus.subscribe("notification_session_start", notificationListener);
        EventBus.subscribe("notification_daily_bonus_get_success", notificationListener);
        EventBus.subscribe("notification_reward_ads_changed", notificationListener);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Setting the stopped flag and removing the pending autoplay runnable halt the banner's
        // auto-advance once the fragment is destroyed.
        if (autoLoopPager != null) {
            autoLoopPager.stopped = true;
            if (autoLoopPager.autoPlayRunnable != null) {
                autoLoopPager.removeCallbacks(autoLoopPager.autoPlayRunnable);
            }
        }
        EventBus.unsubscribe(notificationListener);
    }

    @Override
    public void onProStatusChanged(boolean isProUser) {
        if (pagerAdapter != null) {
            // Only the fragment on the current tab is refreshed here.
            Fragment f = pagerAdapter.fragments.get(currentTab);
            if (f instanceof ArtListFragment) {
                ArtListFragment artListFragment = (ArtListFragment) f;
                // notify the list adapter's observers that the data changed
                if (artListFragment.recyclerView.getAdapter() != null) {
                    artListFragment.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
        updateEntryVisibility(isProUser);
    }

    @Override
    public void setListeners(View view) {

    }

    /**
     * The null checks cover calls made before bindView has assigned these views.
     */
    public final void updateEntryVisibility(boolean isProUser) {
        if (dailyBonusEntryView != null) {
            dailyBonusEntryView.setVisibility(isProUser ? View.GONE : View.VISIBLE);
        }
        if (dailyBonusCountView != null) {
            if (isProUser) {
                dailyBonusCountView.setVisibility(View.GONE);
            } else {
                // Non-pro users get a fresh badge decision rather than a forced hide.
                updateDailyBonus();
            }
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        final Activity activity = getActivity();
        // Without an attached activity, nothing on this screen is bound.
        if (activity == null) {
            return;
        }
        // bind notch
        View notchView = view.findViewById(R.id.notchbar_v);
        NotchHelper.adjustForNotch(notchView);
        TabLayout tabs = view.findViewById(R.id.tabs);
        ViewPager vp = view.findViewById(R.id.viewpager);

        autoLoopPager = view.findViewById(R.id.auto_loop_pager);

        // This is the banner's base width-to-height ratio. With a notch, the height grows by the
        // notch height. Example: at width 1080 with an 80-pixel notch, the height goes from about
        // 499.5 to 579.5, and the ratio drops to about 1.864. This matches the notch spacer that
        // AutoLoopAdapter adds to each page.
        float aspectRatio = 2.162162F;

        if (NotchHelper.hasNotch()) {
            float totalWidth = NotchHelper.getScreenWidth();
            float otherHeight = NotchHelper.getNotchHeight();
            float original = totalWidth / aspectRatio;
            aspectRatio = totalWidth / (otherHeight + original);
        }

        autoLoopPager.setAspectRatio(aspectRatio);
        autoLoopPager.setAutoPlay(true);
        autoLoopPager.setIndicatorAnimed(true);
        autoLoopPager.setAutoDuration(4000);
        // Page 1 is the promo page and ignores the entry. Under region restriction it opens the
        // subscription screen with request code 1002; otherwise it shows a guide dialog. Every
        // other page opens free painting with its entry.
        AutoLoopAdapter autoLoopAdapter = new AutoLoopAdapter((position, resourceEntry) -> {
            if (position == 1) {
                if (PaintUtils.isRegionRestricted()) {
                    ActivityHelper.startSubscribe(activity, 1002, "LibraryAutoLoop");
                } else {
                    new DialogFactory(getContext(), true).showInstagramGuide();
                }
            } else {
                ActivityHelper.startFreePaint(getActivity(), resourceEntry, 2, false);
            }
            // Every click is sent to both analytics calls with the page position.
            String[] p = new String[] {
                    "Position", String.valueOf(position)
            };
            Analytics2.trackEvent("App_LibraryPage_AutoLoopPager_Item_Clicked", p);
            Analytics2.logEvent("App_LibraryPage_AutoLoopPager_Item_Clicked", p);
        });
        autoLoopPager.setAdapter(autoLoopAdapter);

        final List<String> categories = Analytics2.getCategories();
        // Uses the child fragment manager, so the category pages belong to this fragment.
        pagerAdapter = new CategoryPagerAdapter(activity, getChildFragmentManager(), categories);
        pagerAdapter.fragments.clear();
        vp.setAdapter(pagerAdapter);
        // Creates the tabs from the adapter's page titles.
        tabs.setupWithViewPager(vp);
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only onTabSelected reacts; the other two do nothing.
                currentTab = tabs.getSelectedTabPosition();
                // Looks up the category only when the tab index is below the list size.
                if (categories.size() > currentTab) {
                    String[] eventParams = new String[] {
                            "Category", categories.get(currentTab)
                    };
                    Analytics2.trackEvent("App_LibraryPage_Tab_Selected", eventParams);
                    Analytics2.logEvent("App_LibraryPage_Tab_Selected", eventParams);
                }
            }
        };
        tabs.addOnTabSelectedListener(listener);
        dailyBonusCountView = view.findViewById(R.id.daily_bonus_entry_red_count_tv);
        dailyBonusEntryView = view.findViewById(R.id.daily_bonus_entry_iv);
        boolean isPro = AdConfig.getInstance().isPro();
        updateEntryVisibility(isPro);

        // Pro users get no click handler on the entry, which updateEntryVisibility has already
        // hidden.
        if (!isPro) {
            updateDailyBonus();
            dailyBonusEntryView.setOnClickListener(v -> {
                // The cast requires the host activity to be an FCBaseAdsActivity.
                FCBaseAdsActivity adsActivity = (FCBaseAdsActivity)getActivity();
                // 有可能是广告的
                if (dailyBonusCountView.getVisibility() == View.VISIBLE
                        && "tag_bonus_for_ads_coin".equals(dailyBonusCountView.getTag())) {
                    // The dialog's confirm callback shows a rewarded ad. On reward, 20 coins are
                    // added and the claim count rises, which moves the user toward the five-claim
                    // limit in updateDailyBonus. On failure a reward-failed notice is shown. Both
                    // outcomes are posted to the main handler.
                    DailyBonusMoreCoinDialog.show(((FCBaseAdsActivity)activity).getSupportFragmentManager(), () -> {
                        // Ignores rapid repeat taps, so one confirm starts one ad.
                        if (NetUtil.isFastClick()) {
                            return;
                        }
                        adsActivity.showRewardAd(() -> AppExecutors.mainHandler.post(() -> {
                            CoinManager.getInstance().addCoins(20);
                            Analytics2.increaseAdsCoinClaimCount();
                        }), () -> AppExecutors.mainHandler.post(() -> Analytics2.showRewardFailed(adsActivity)), true);
                    });
                } else {
                    TextView tv = dailyBonusCountView;
                    FragmentActivity currentActivity = getActivity();
                    if (tv != null && tv.getVisibility() == View.VISIBLE
                            && "tag_bonus_for_ads_coin".equals(dailyBonusCountView.getTag())
                            && currentActivity instanceof FCBaseAdsActivity
                            && ((FCBaseAdsActivity)currentActivity).rewardPending) {
                        DailyBonusMoreCoinDialog.show(((FCBaseAdsActivity)activity).getSupportFragmentManager(), () -> {
                            if (NetUtil.isFastClick()) {
                                return;
                            }
                            adsActivity.showRewardAd(() -> AppExecutors.mainHandler.post(() -> {
                                CoinManager.getInstance().addCoins(20);
                                Analytics2.increaseAdsCoinClaimCount();
                            }), () -> AppExecutors.mainHandler.post(() -> Analytics2.showRewardFailed(adsActivity)), true);
                        });
                    } else {
                        // Otherwise the daily bonus dialog opens.
                        ActivityHelper.showDailyBonusDialog(getActivity(), true);
                    }
                }

                // After any tap the badge is emptied and hidden. It returns only when
                // updateDailyBonus runs again, from an event or a pro status change.
                if (dailyBonusCountView != null) {
                    dailyBonusCountView.setText("");
                    dailyBonusCountView.setVisibility(View.GONE);
                }
            });
        }
    }

}
