/*
 * Robolectric tests of the subscription flow, run on a looping main thread, with app calls handed
 * to it through AppHost. Each test starts from FreshProcess.reset and launches the launcher
 * activity. It then checks the app's subscribed flag in shared preferences, the latest toast and
 * the activities started. One test walks the subscription screen from the title-bar button to its
 * exit dialog; the other seeds a subscribed flag and an owned purchase and checks that start-up
 * clears the flag.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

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

import app.main.MainPagerAdapter;
import com.huawei.hms.iap.Iap;
import fly.coloraxy.art.paint.pixel.AppHost;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;

/** Jobs I1–I2: the subscription screen and the purchase sync (I3 restore is in SettingsJobsTest). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BillingJobsTest {
    /**
     * The year plan's product id, used both in the purchase data sent back and in the owned
     * purchase.
     */
    private static final String YEAR = "fly.coloraxy.art.paint.pixel.huawei.vip.year1";

    @Before
    public void freshProcess() {
        // Runs before each test, so each one starts as a new process would.
        FreshProcess.reset();
    }

    private static boolean subscribed() {
        // Reads the app's preference file and key directly; a missing key reads as not subscribed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE)
                .getBoolean("sp_key_is_subscribed", false);
    }

    private static View libraryView(Activity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        View[] out = new View[1];
        // Takes the view of the fragment that the pager adapter cached at index 0, reading it on
        // the main thread and carrying it out through the array.
        AppHost.onMain(() -> out[0] = ((MainPagerAdapter) pager.getAdapter()).fragmentCache.get(0).getView());
        return out[0];
    }

    // I1: the title-bar button opens the plans; the year plan's request goes to the store stand-in,
    // whose failure is toasted; a result whose signature does not verify is refused; back asks
    // before leaving.
    @Test
    public void subscribeScreenRefusesUnverifiedPurchase() throws Exception {
        Activity main = AppHost.launch().get();
        // A second of main-looper time lets the delayed start-up work run before the button is
        // pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.onMain(() -> libraryView(main).findViewById(R.id.iv_common_free_trial).performClick());
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call returns
        // the next one.
        AppHost.onMain(() -> next[0] = shadowOf(main).getNextStartedActivity());
        assertTrue(next[0].getComponent().getClassName().endsWith("FCSubscribeMultiPriceActivity"));
        Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity[] sub = new Activity[1];
        // The subscription screen is built from the very intent the click started, and setup runs
        // it to the resumed state.
        AppHost.onMain(() -> sub[0] = Robolectric.buildActivity(cls, next[0]).setup().get());
        assertEquals("$34.99", ((TextView) sub[0].findViewById(R.id.year_price_tv)).getText().toString());
        AppHost.onMain(() -> sub[0].findViewById(R.id.year_border_iv).performClick());
        // The year border is selected first, then the free-trial button is clicked; click lets the
        // main thread run a further second afterwards.
        AppHost.click(sub[0].findViewById(R.id.free_trial_tv));
        assertEquals("Order state net error!", ShadowToast.getTextOfLatestToast());

        // The store's answer, as its payment screen returns it, signed with a key that is not the store's.
        Intent result = new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", "{\"productId\":\"" + YEAR + "\",\"subValid\":true}")
                .putExtra("inAppDataSignature", "bm90IGEgc2lnbmF0dXJl");
        // The payment result is delivered straight to onActivityResult with request code 4002,
        // rather than through a started activity.
        AppHost.onMain(() -> ((FCSubscribeMultiPriceActivity) sub[0]).onActivityResult(4002, Activity.RESULT_OK, result));
        assertEquals(sub[0].getString(R.string.billing_pay_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(subscribed());
        assertFalse(sub[0].isFinishing());

        AppHost.onMain(() -> sub[0].findViewById(R.id.auto_renewal_service_policy_tv).performClick());
        AppHost.onMain(() -> next[0] = shadowOf(sub[0]).getNextStartedActivity());
        // Only the URL's ending is checked, so the host part may differ.
        assertTrue(next[0].getStringExtra("url").endsWith("/en/hw/autorenewservice.html"));

        AppHost.onMain(() -> sub[0].onBackPressed());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        // Pressing the positive button leaves the screen; the idle then lets the dismissal and the
        // finish run.
        AppHost.onMain(() -> exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(sub[0].isFinishing());
    }

    // I2: a user marked pro whose store answer does not verify loses pro at start, and the screens
    // are told: the title bar shows the subscribe button again.
    @Test
    public void purchaseSyncFollowsStoreAnswer() throws Exception {
        // commit writes synchronously, so the flag is stored before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_key_is_subscribed", true).commit();
        // Seeds the owned purchase and its signature that Iap reports during the start-up sync.
        Iap.setOwnedPurchasesForTest(Collections.singletonList("{\"productId\":\"" + YEAR + "\",\"subValid\":true}"),
                Collections.singletonList("bm90IGEgc2lnbmF0dXJl"));
        Activity main = AppHost.launch().get();
        // A second of main-looper time lets the start-up sync answer and clear the flag before it
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(subscribed());
        View[] button = new View[1];
        AppHost.onMain(() -> button[0] = libraryView(main).findViewById(R.id.iv_common_free_trial));
        assertEquals(View.VISIBLE, button[0].getVisibility());
    }
}
