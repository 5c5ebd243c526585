/*
 * Sets the app's static fields back to a new process's values; the three job test classes call
 * reset() from @Before so each test starts from these values.
 */
package jobs.account;

import app.ads.huawei.AdManager;
import app.billing.BillingManager;
import app.catalog.AdStats;
import app.coin.CoinManager;
import app.dialog.DialogFactory;
import app.paint.util.NetUtil;
import com.huawei.hms.iap.Iap;
import fly.coloraxy.art.paint.pixel.application.FCApplication;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

/**
 * Robolectric gives each test a fresh application but keeps the app's static fields: these are
 * set back to what a new process starts with.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    /**
     * Clears the manager singletons, the click time, the dialog flags and the owned purchases set
     * for testing, all in one call before each test.
     */
    public static void reset() {
        NetUtil.lastClickTime = 0;
        DialogFactory.rateAlertShown = false;
        AdManager.instance = null;
        BillingManager.instance = null;
        CoinManager.instance = null;
        Iap.setOwnedPurchasesForTest(null, null);
        AdStats.suppressInterstitial = false;
        MainActivity.rateAlertPending = false;
        FCApplication.isMainActivityRunning = false;
    }
}
