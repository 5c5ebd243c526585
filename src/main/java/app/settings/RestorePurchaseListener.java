/*
 * Reports the outcome of a restore-purchases query: each call is logged to both analytics channels
 * as a failure, then a toast tells an empty purchase list apart from any other error.
 */
package app.settings;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;
import app.billing.BillingManager;
import app.paint.util.Toaster;

public class RestorePurchaseListener implements BillingManager.RestoreCallback {

    public RestorePurchaseListener(SettingsFragment settingsFragment) {

    }

    @Override
    public void onRestoreResult(BillingManager.BillingError error) {
        Analytics2.logEvent("App_SettingsFragment_RestorePurchase", "Result", "Fail");
        Analytics2.reportEvent("App_SettingsFragment_RestorePurchase", "Result", "Fail");
        // Only PURCHASE_EMPTY_ERROR gets the no-SKU string; any other value, including null, gets
        // the unknown-error string.
        if (error == BillingManager.BillingError.PURCHASE_EMPTY_ERROR) {
            Toaster.showResource(R.string.settings_text_restore_no_sku_str);
        } else {
            Toaster.showResource(R.string.settings_text_restore_unknow_error_str);
        }
    }
}
