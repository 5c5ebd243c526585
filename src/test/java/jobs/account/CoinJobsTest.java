/*
 * Drives the launched app through its coin flows under Robolectric. It covers spending coins on a
 * locked picture, the daily bonus streak, a rewarded ad, the coin centre's tasks and the
 * interstitial shown when that centre closes. Each test writes the wallet and bonus preferences
 * before launch(), because the library page reads them when it builds its badge. It then taps
 * views through AppHost and checks both what the screen shows and what the preference files hold.
 * Helpers read view text on the main thread and treat the latest dialog's decor view as the root
 * to search.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.huawei.AdManager;
import app.coin.CoinManager;
import app.dialog.DialogFactory;
import app.main.model.ResourceEntry;
import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import app.main.MainPagerAdapter;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

/** Jobs H1–H6: coins, the daily bonus, reward ads, the task centre and ads around dialogs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CoinJobsTest {
    /**
     * Static singletons outlive a test within one JVM, so they are reset first; otherwise one
     * test's wallet, ad timestamps or listeners would carry into the next.
     */
    @Before
    public void freshProcess() {
        FreshProcess.reset();
    }

    /**
     * One hour in milliseconds; setWalletAndBonus multiplies hoursAgo by it, so 25 backdates the
     * last claim to yesterday and 50 to two days ago.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Set by launch(); later used to read started activities and the pager, and to reach
     * FCBaseAdsActivity members.
     */
    private Activity main;
    /**
     * The root view of pager page 0, where the bonus badge, its entry icon and the coin view are
     * found.
     */
    private View library;

    /**
     * Reads and writes the running application's private preference files, the same ones the app
     * uses, so values written before launch() are what the app sees at start.
     */
    private static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Stores the wallet and the last bonus claim (hoursAgo before now, on streak day dayIndex). */
    private static void setWalletAndBonus(int coins, long hoursAgo, int dayIndex) {
        // commit() rather than apply() writes synchronously, so the values are stored before the
        // app starts reading them.
        prefs("sp_filename_coin").edit().putInt("sp_key_coin", coins).commit();
        // The claim time is now minus hoursAgo hours: 1 hour keeps the claim on today, 25 hours
        // makes it yesterday's, and 50 hours means a day was missed.
        prefs("sp_filename_daily_bonus").edit()
                .putLong("sp_key_daily_bonus_last_signed_time", System.currentTimeMillis() - hoursAgo * HOUR)
                .putInt("sp_key_daily_bonus_last_signed_day_index", dayIndex).commit();
    }

    /** Ad coins already claimed today more than five times: the badge offers the daily bonus. */
    private static void adCoinsUsedUp() {
        // Stamping today's date with a count of 6 puts the ad-coin claims past the limit, so the
        // badge's tag switches from ad coins to the daily bonus.
        prefs("sp_filename_coin").edit().putString("sp_key_ads_coin_claim_day", app.paint.util.PaintUtils.getTodayDate())
                .putInt("sp_key_ads_coin_claim_count", 6).commit();
    }

    /**
     * Idles the main looper for one simulated second so the pager creates its fragments, then
     * reads page 0's view on the main thread and fails fast if it is missing.
     */
    private void launch() throws Exception {
        main = AppHost.launch().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.onMain(() -> library = ((MainPagerAdapter) pager.getAdapter()).fragmentCache.get(0).getView());
        assertNotNull(library);
    }

    private void tap(View root, int id) {
        AppHost.click(root.findViewById(id));
    }

    /**
     * Tests call this again after each tap, because a tap can put a new dialog on top, as the
     * not-enough dialog replaces the purchase dialog in H1.
     */
    private static View dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * The lambda cannot assign a local variable, so the text is passed out through a one-element
     * array.
     */
    private static String text(View root, int id) {
        String[] out = new String[1];
        AppHost.onMain(() -> out[0] = ((TextView) root.findViewById(id)).getText().toString());
        return out[0];
    }

    /**
     * Falls back to 200 when no balance is stored, the same value the coin centre shows on a fresh
     * install.
     */
    private static int coins() {
        return prefs("sp_filename_coin").getInt("sp_key_coin", 200);
    }

    // H1: unlocking a 50-coin picture from the list: refused with 40 coins (the "not enough"
    // dialog, nothing spent, still locked), then paid with 60 and opened.
    @Test
    public void coinUnlockSpendsOrRefuses() throws Exception {
        // 40 coins against a 50-coin price; a claim one hour ago keeps the daily bonus out of the
        // way.
        setWalletAndBonus(40, 1, 1);
        launch();
        ResourceEntry entry = new ResourceEntry("cli_flowers_5_005_0_12_0", "Flowers");
        AppHost.onMain(() -> DialogFactory.showPaintEntry((BaseActivity) main, entry, 0, 12, false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("50", text(dialogRoot(), R.id.coin_purchase_tv));
        // Keeps the purchase dialog's root, so the second tap reaches it even while the not-enough
        // dialog is the latest.
        View purchase = dialogRoot();
        tap(purchase, R.id.coin_purchase_ll);
        // The not-enough dialog is recognised by its task centre button.
        assertNotNull(dialogRoot().findViewById(R.id.task_center_btn));
        assertEquals(40, coins());
        // The lock flag defaults to true, so true here means nothing cleared it.
        assertTrue(prefs("sp_filename_resource").getBoolean("cli_flowers_5_005_0_12_0", true));

        // Tops the wallet up in place without relaunching; the paid tap then leaves 60 − 50 = 10.
        prefs("sp_filename_coin").edit().putInt("sp_key_coin", 60).commit();
        tap(purchase, R.id.coin_purchase_ll);
        assertEquals(10, coins());
        assertFalse(prefs("sp_filename_resource").getBoolean("cli_flowers_5_005_0_12_0", true));
        Intent[] started = new Intent[1];
        // A recorded activity start on main shows that the unlocked picture was opened.
        AppHost.onMain(() -> started[0] = shadowOf(main).getNextStartedActivity());
        assertNotNull(started[0]);
    }

    // H2 + H3: claimed yesterday on day 3 → the badge offers the bonus, the tap pays 50 into the
    // wallet and moves the streak on.
    @Test
    public void dailyBonusContinuesStreak() throws Exception {
        // Claimed 25 hours ago at index 2: yesterday's claim continues the streak to index 3,
        // paying 50, so 100 + 50 = 150.
        setWalletAndBonus(100, 25, 2);
        adCoinsUsedUp();
        launch();
        // The badge's tag, not its text, tells which bonus it offers.
        assertEquals("tag_bonus_for_daily_coin", library.findViewById(R.id.daily_bonus_entry_red_count_tv).getTag());
        tap(library, R.id.daily_bonus_entry_iv);
        assertEquals("+50coins!", text(dialogRoot(), R.id.add_coin_anim_tv));
        assertEquals("150", text(dialogRoot(), R.id.tv_common_coin));
        assertEquals(150, coins());
        assertEquals(3, prefs("sp_filename_daily_bonus").getInt("sp_key_daily_bonus_last_signed_day_index", -1));
    }

    // H2 refusal and reset: claimed today → no badge and nothing paid; two days missed → day 1 (20).
    @Test
    public void dailyBonusOncePerDayAndResetAfterGap() throws Exception {
        // Claimed one hour ago at index 4 means today's bonus is taken: no badge, and the tap
        // opens the coin centre without paying.
        setWalletAndBonus(100, 1, 4);
        adCoinsUsedUp();
        launch();
        assertEquals(View.GONE, library.findViewById(R.id.daily_bonus_entry_red_count_tv).getVisibility());
        tap(library, R.id.daily_bonus_entry_iv);
        assertEquals(View.VISIBLE, dialogRoot().findViewById(R.id.coin_center_tv).getVisibility());
        assertEquals(100, coins());
        assertEquals(4, prefs("sp_filename_daily_bonus").getInt("sp_key_daily_bonus_last_signed_day_index", -1));

        // Backdated 50 hours, a day was missed, so the streak restarts at index 1, which pays 20:
        // 100 + 20 = 120.
        setWalletAndBonus(100, 50, 4);
        // Shows the bonus dialog directly on the running activity, without relaunching.
        AppHost.onMain(() -> app.camera.edit.storage.ActivityHelper.showDailyBonusDialog(main, true));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("+20coins!", text(dialogRoot(), R.id.add_coin_anim_tv));
        assertEquals(120, coins());
        assertEquals(1, prefs("sp_filename_daily_bonus").getInt("sp_key_daily_bonus_last_signed_day_index", -1));
    }

    // H4: before any ad claim the badge offers ad coins; OK loads and shows the reward ad → +20.
    @Test
    public void watchAdForTwentyCoins() throws Exception {
        // With no ad claim stored, the badge offers ad coins rather than the daily bonus.
        setWalletAndBonus(100, 1, 1);
        launch();
        assertEquals("tag_bonus_for_ads_coin", library.findViewById(R.id.daily_bonus_entry_red_count_tv).getTag());
        tap(library, R.id.daily_bonus_entry_iv);
        androidx.fragment.app.Fragment[] dialog = new androidx.fragment.app.Fragment[1];
        // The more-coins dialog is a fragment, found by its tag in the activity's support fragment
        // manager.
        AppHost.onMain(() -> dialog[0] = ((FCBaseAdsActivity) main).getSupportFragmentManager().findFragmentByTag("fragment_daily_bonus_more_coins_tag"));
        assertNotNull(dialog[0]);
        // the white "20 more coins" needs a background that is not white
        assertNotEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) dialog[0].getView().getBackground()).getColor());
        tap(dialog[0].getView(), R.id.ok_btn_ll);
        // The ad loads, and the retry 5 s later shows it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Runs whatever the timed advance queued, including the reward callback that pays the
        // coins.
        ShadowLooper.idleMainLooper();
        // 100 + 20 = 120, and the claim count goes from absent to 1; counts above five switch the
        // badge to the daily bonus.
        assertEquals(120, coins());
        assertEquals(1, prefs("sp_filename_coin").getInt("sp_key_ads_coin_claim_count", 0));
    }

    // H5: the coin centre shows the balance and done flags; a number task opens number painting,
    // a share task goes to My Art.
    @Test
    public void taskCentreStartsTasks() throws Exception {
        // Storing today's date under the video share task's key marks that task done today, while
        // the picture share task stays undone.
        prefs("sp_filename_task").edit().putString("ShareOneVideo", app.paint.util.PaintUtils.getTodayDate()).commit();
        // 70 coins, a value distinct from the 200 default, so the centre's balance text proves it
        // read the wallet.
        setWalletAndBonus(70, 1, 1);
        launch();
        tap(library, R.id.view_common_coin);
        View centre = dialogRoot();
        assertEquals("70", text(centre, R.id.tv_common_coin));
        // done is read straight from TaskItemView, not from anything drawn.
        assertTrue(((fly.coloraxy.art.paint.pixel.modules.taskcenter.TaskItemView) centre.findViewById(R.id.color_share_video_item_view)).done);
        assertFalse(((fly.coloraxy.art.paint.pixel.modules.taskcenter.TaskItemView) centre.findViewById(R.id.color_share_pic_item_view)).done);
        tap(centre, R.id.number_color_one_pic_item_view);
        Intent[] started = new Intent[1];
        AppHost.onMain(() -> started[0] = shadowOf(main).getNextStartedActivity());
        assertTrue(started[0].getComponent().getClassName().endsWith("NumberPaintActivity"));
        assertTrue(started[0].getStringExtra("key_paint_svg_original_path").startsWith("assets://"));

        // The previous tap left the centre, so it is opened again; the picture share task then
        // turns the main pager to page 2.
        tap(library, R.id.view_common_coin);
        tap(dialogRoot(), R.id.color_share_pic_item_view);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    // H6: closing the coin centre shows the loaded interstitial, but not while the user is pro.
    @Test
    public void interstitialOnDialogCloseNotForPro() throws Exception {
        launch();
        FCBaseAdsActivity ads = (FCBaseAdsActivity) main;
        // The interstitial must already be loaded, so a missing ad later means it was suppressed,
        // not that it never loaded.
        assertTrue(ads.interstitialAd.isLoaded());
        // No native ad filled, so the remote-config chance does not apply.
        AdManager.getInstance().nativeAdReady = false;
        // Marks the user as subscribed, so closing the centre must not show the interstitial.
        prefs("ColoraxyHW_SP").edit().putBoolean("sp_key_is_subscribed", true).commit();
        // The wallet's listener count before the centre opens, read on the main thread, is the
        // baseline for the check after it closes.
        int listening = AppHost.get(() -> CoinManager.getInstance().listeners.size());
        tap(library, R.id.view_common_coin);
        tap(dialogRoot(), R.id.img_close);
        // lastInterstitialTime still 0 means no interstitial was shown.
        assertEquals(0, AdManager.getInstance().lastInterstitialTime);
        // The closed centre no longer listens to the wallet.
        assertEquals(listening, (int) AppHost.get(() -> CoinManager.getInstance().listeners.size()));
        // Now not subscribed, so the same close shows the loaded interstitial and stamps a time
        // above 0.
        prefs("ColoraxyHW_SP").edit().putBoolean("sp_key_is_subscribed", false).commit();
        tap(library, R.id.view_common_coin);
        tap(dialogRoot(), R.id.img_close);
        assertTrue(AdManager.getInstance().lastInterstitialTime > 0);
    }
}
