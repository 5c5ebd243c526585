/*
 * Tests the Settings rows from the launched app. Each test launches, turns the main pager to index
 * 3 and waits for that fragment's view. It then taps a row and checks the started intent, a stored
 * preference or the latest toast. nextStarted() removes each intent it returns, so successive
 * calls see successive starts. The language test also builds MainActivity again from the restart
 * intent, to show that the saved choice is applied on a fresh start.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.Analytics2;
import app.main.MainPagerAdapter;
import app.paint.util.PaintUtils;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.huawei.R;

/** Jobs J1–J11: each starts from the Settings tab of the launched app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SettingsJobsTest {
    @Before
    public void freshProcess() {
        // Resets static app state so purchases, dialogs and click timing start as in a new
        // process.
        FreshProcess.reset();
    }

    /**
     * Set by openSettings(); used for the package manager, preferences and recorded activity
     * starts.
     */
    private Activity main;
    /**
     * The Settings page's root view, where each row is found by id.
     */
    private View settings;

    /** Launches the app and opens the Settings tab as a user would. */
    private void openSettings() throws Exception {
        main = AppHost.launch().get();
        settings = settingsTab(main);
    }

    /**
     * Takes any activity, so it also serves the activity rebuilt after the language restart. It
     * selects page 3 on the main thread, advances one second and then waits, because the fragment
     * and its view appear some time after the switch.
     */
    private static View settingsTab(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        AppHost.onMain(() -> pager.setCurrentItem(3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        AppHost.waitFor("the Settings tab", () -> pages.fragmentCache.get(3) != null && pages.fragmentCache.get(3).getView() != null);
        return AppHost.get(() -> pages.fragmentCache.get(3).getView());
    }

    /** Taps a row, then lets the click's queued work run (a second passes, so no "fast click"). */
    private void tap(View root, int id) {
        AppHost.click(root.findViewById(id));
    }

    /**
     * Returns null when nothing was started; the mail and toast checks rely on this.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        AppHost.onMain(() -> next[0] = shadowOf(main).getNextStartedActivity());
        return next[0];
    }

    private String text(View root, int id) {
        String[] out = new String[1];
        AppHost.onMain(() -> out[0] = ((TextView) root.findViewById(id)).getText().toString());
        return out[0];
    }

    // J1: the seek bar stores progress + 3 as the undo depth and shows it; J11: version label.
    @Test
    public void undoStackSizeAndVersionLabel() throws Exception {
        openSettings();
        // The label is "v" followed by the installed package's versionName.
        assertEquals("v" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                text(settings, R.id.current_version_message_tv));
        // Progress 12 is stored as 12 + 3 = 15, the undo depth, and the label ends with " : 15".
        AppHost.onMain(() -> ((SeekBar) settings.findViewById(R.id.seekbar_stack_size)).setProgress(12));
        SharedPreferences sp = main.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE);
        assertEquals(15, sp.getInt("stack_max_size", -1));
        assertTrue(text(settings, R.id.tv_current_stack_size).endsWith(" : 15"));
    }

    // J2 feedback mail, J3 privacy and terms pages, J10 share the app: the intents the rows build.
    @Test
    public void feedbackPolicyAndShareIntents() throws Exception {
        openSettings();
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:support@studio.example"));
        // Registers an app that resolves the mailto intent; without it the row only shows a toast.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, resolveTo("mail.app"));
        tap(settings, R.id.tv_setting_feedback);
        Intent sent = nextStarted();
        assertEquals("mailto:support@studio.example", sent.getDataString());
        // The subject carries the app's version name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.2.1"));

        tap(settings, R.id.tv_setting_privacy);
        assertTrue(nextStarted().getDataString().endsWith("/en/hw/privacypolicy.html"));
        tap(settings, R.id.tv_setting_terms_of_use);
        assertTrue(nextStarted().getDataString().endsWith("/en/hw/servicepolicy.html"));

        tap(settings, R.id.tv_share_app);
        // The share row wraps its intent in a chooser; the inner intent is read from EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_text_content_str), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // J2 refusal: without a mail app only the "no mail app" toast appears.
    @Test
    public void feedbackWithoutMailAppShowsToast() throws Exception {
        openSettings();
        tap(settings, R.id.tv_setting_feedback);
        // No resolver is registered for mailto here, so no activity is started.
        assertEquals(null, nextStarted());
        assertEquals(main.getString(R.string.settings_text_feedback_email_app_not_found_str), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The smallest ResolveInfo the package manager shadow needs: an ActivityInfo with the package
     * and a class named pkg + ".Main".
     */
    private static android.content.pm.ResolveInfo resolveTo(String pkg) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    // J4/I3: restore with the store's empty answer tells "nothing to restore".
    @Test
    public void restoreWithNothingOwned() throws Exception {
        openSettings();
        // FreshProcess.reset cleared the owned purchases set for testing, so the restore finds
        // nothing and shows the no-sku toast.
        tap(settings, R.id.tv_setting_restore_purchase);
        assertEquals(main.getString(R.string.settings_text_restore_no_sku_str), ShadowToast.getTextOfLatestToast());
    }

    // J5: clear cache empties ShareCommon, then the toast.
    @Test
    public void clearCacheEmptiesShareDir() throws Exception {
        openSettings();
        // Creates the share directory and a file inside it, so the clear has something to delete.
        File share = new File(PaintUtils.getShareDir());
        share.mkdirs();
        assertTrue(new File(share, "x.png").createNewFile());
        tap(settings, R.id.tv_clear_cache);
        String done = main.getString(R.string.settings_clear_cache_success_str);
        // The toast is awaited rather than checked at once, because the clearing can finish after
        // the tap returns.
        AppHost.waitFor("the cleared toast", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(share, "x.png").exists());
    }

    // J6: the update check through the stand-in answers "already the newest".
    @Test
    public void updateCheckSaysNewest() throws Exception {
        openSettings();
        tap(settings, R.id.tv_check_app_update);
        assertEquals(main.getString(R.string.settings_check_app_update_newest_now_str), ShadowToast.getTextOfLatestToast());
    }

    // J7: choosing a language saves it, restarts MainActivity, and the restarted app shows it.
    @Test
    public void languageSwitchHoldsAfterRestart() throws Exception {
        openSettings();
        tap(settings, R.id.tv_language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is measured and laid out at 1080×5000 so its rows are bound and row 2 has a
        // view holder to click.
        RecyclerView list = dialog.findViewById(R.id.language_recyclerview);
        AppHost.onMain(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
        });
        // Row 2 is German.
        AppHost.onMain(() -> list.findViewHolderForAdapterPosition(2).itemView.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Code 2 is saved under the language key.
        assertEquals(2, main.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE).getInt("sp_key_language_code", -1));
        Intent restart = nextStarted();
        // The flags must be exactly NEW_TASK | CLEAR_TASK, so the old task is replaced rather than
        // stacked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // A later start of the app begins in the system language and must apply the saved choice.
        Context app = RuntimeEnvironment.getApplication();
        // Setting the configuration back to English stands for a later start, so German can only
        // come from the saved code being applied.
        android.content.res.Configuration config = app.getResources().getConfiguration();
        config.setLocale(java.util.Locale.ENGLISH);
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        assertEquals(main.getClass().getName(), restart.getComponent().getClassName());
        Activity[] again = new Activity[1];
        // Builds the activity named in the restart intent with that same intent, as the system
        // would.
        AppHost.onMain(() -> again[0] = Robolectric.buildActivity(main.getClass(), restart).setup().get());
        assertEquals("de", again[0].getResources().getConfiguration().locale.getLanguage());
        // The restarted screen reads German: its tabs and the Settings rows.
        TabLayout tabs = again[0].findViewById(R.id.main_bottom_tl);
        // The Settings tab title and the language row both read in German.
        assertEquals("Einstellungen", text(tabs.getTabAt(3).getCustomView(), R.id.tab_tv));
        assertEquals("Sprache", text(settingsTab(again[0]), R.id.tv_language));
    }

    // J7 rule: each language the list offers has its own strings, which the app's code for it picks.
    @Test
    public void everyOfferedLanguageHasItsStrings() {
        Context app = RuntimeEnvironment.getApplication();
        // Read once under the default configuration and used as the English reference.
        String english = app.getString(R.string.main_tab_text_settings_str);
        AppHost.onMain(() -> {
            // Starts at code 1 and skips empty tags; for each remaining language, applyLanguage
            // switches the resources and the Settings title must differ from English, with the tag
            // as the failure message.
            for (int code = 1; code < Analytics2.languageTags.length; code++) {
                if (!Analytics2.languageTags[code].isEmpty()) {
                    Analytics2.applyLanguage(app, code);
                    assertNotEquals(Analytics2.languageTags[code], english, app.getString(R.string.main_tab_text_settings_str));
                }
            }
        });
    }

    // J8: five stars opens this app's AppGallery page; "later" is counted.
    @Test
    public void rateFiveStarsAndLater() throws Exception {
        openSettings();
        // Five stars plus OK opens the market page for this package, pinned to the AppGallery
        // package.
        tap(settings, R.id.tv_setting_rate_star);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_dialog_ok);
        Intent market = nextStarted();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
        // A second rating dialog dismissed with "no" raises the cancel count from 0 to 1.
        tap(settings, R.id.tv_setting_rate_star);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_dialog_no);
        assertEquals(1, main.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE).getInt("sp_key_rate_alert_cancel_count", 0));
    }

    // J9: without the Instagram app the guide opens the page in the in-app browser.
    @Test
    public void instagramGuideFallsBackToWebView() throws Exception {
        openSettings();
        // No app here resolves the Instagram intent, so the guide's button opens FCWebViewActivity
        // with the page in its "url" extra.
        tap(settings, R.id.tv_ins_guide);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ins_guide_btn_tv);
        Intent web = nextStarted();
        assertEquals("https://www.instagram.com/example_studio", web.getStringExtra("url"));
        assertTrue(web.getComponent().getClassName().endsWith("FCWebViewActivity"));
    }
}
