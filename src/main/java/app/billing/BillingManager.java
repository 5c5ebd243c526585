/*
 * Queries the store's IAP client for the user's owned subscriptions and records whether the user
 * is subscribed. queryOwnedPurchases builds a subscription-only request and routes the task's
 * outcome through OwnedSuccessAdapter and OwnedFailureAdapter to one shared Callback. Both
 * callback paths clear the purchasing flag first, so a new query can start only after the previous
 * one finishes. Either path may end in setSubscribed, which publishes a status-change event only
 * when the value differs from AdConfig's current status and then writes the preference.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import fly.coloraxy.art.paint.pixel.huawei.R;

import com.huawei.hmf.tasks.Task;

import app.analytics.Analytics2;

import app.ads.AdConfig;
import app.billing.callback.Callback;
import app.billing.callback.OwnedFailureAdapter;
import app.billing.callback.OwnedSuccessAdapter;
import app.catalog.Catalog;
import app.event.EventBus;
import app.paint.util.Toaster;
import app.prefs.PrefsHelper;
import app.settings.RestorePurchaseListener;

public class BillingManager {


    /**
     * Created on the first getInstance call and reused after that.
     */
    public static BillingManager instance;
    /**
     * Blocks overlapping queries: it is set before the request is sent and cleared at the start of
     * both callback paths.
     */
    public boolean purchasing = false;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public interface RestoreCallback {
        void onRestoreResult(BillingError error);
    }

    /**
     * continuationToken goes straight into the request for paging. restoreCallback may be null;
     * then the toast, analytics and restore result are skipped, but the subscription flag is still
     * updated. While another query is in flight the method returns at once and no callback runs.
     */
    public void queryOwnedPurchases(final Activity activity, String continuationToken, RestoreCallback restoreCallback) {
        if (purchasing) {
            return;
        }
        purchasing = true;
        IapClient iapClient = Iap.getIapClient(activity);
        Callback<OwnedPurchasesResult> callback = new Callback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                try {
                    purchasing = false;
                    // The user counts as subscribed if any catalog product is owned in the result.
                    // For example, with three products where only the second is owned, the loop
                    // stops at the second.
                    boolean isSubs = false;
                    String[] products = Catalog.getProducts();
                    for (String item : products) {
                        if (Analytics2.isProductOwned(result, item)) {
                            isSubs = true;
                            break;
                        }
                    }
                    if (isSubs) {
                        setSubscribed(true);
                        if (null != restoreCallback) {
                            String[] params = {"Result", "Success"};
                            Analytics2.logEvent("App_SettingsFragment_RestorePurchase", params);
                            Analytics2.trackEvent("App_SettingsFragment_RestorePurchase", params);
                            Toaster.showResource(R.string.settings_text_restore_success_str);
                        }
                    } else {
                        // Only downgrades a user who is currently marked subscribed, so an
                        // unsubscribed user causes no extra write or event.
                        if (AdConfig.getInstance().isSubscribed()) {
                            setSubscribed(false);
                        }
                        if (restoreCallback == null) {
                            return;
                        }
                        ((RestorePurchaseListener) restoreCallback).onRestoreResult(BillingError.PURCHASE_EMPTY_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    purchasing = false;
                    // -2 stays the code for any exception that is not an IapApiException, so that
                    // case falls through to the empty-purchase result.
                    int billingCode = -2;
                    if (e instanceof IapApiException) {
                        billingCode = ((IapApiException) e).getStatusCode();
                    }
                    String TAG = "FCBillingManager queryAndUpdatePurchaseStatus ===> exception: " + e + " billingExceptionCode: " + billingCode;
                    // Status 60051 is handled like an owned subscription: the user is marked
                    // subscribed and the restore success is reported.
                    if (billingCode == 60051) {
                        setSubscribed(true);
                        if (null != restoreCallback) {
                            String[] params = {"Result", "Success"};
                            Analytics2.logEvent("App_SettingsFragment_RestorePurchase", params);
                            Analytics2.trackEvent("App_SettingsFragment_RestorePurchase", params);
                            Toaster.showResource(R.string.settings_text_restore_success_str);
                        }
                    } else if (billingCode == 60050) {
                        // The cast holds because billingCode moves off -2 only when e is an
                        // IapApiException. The resolution result returns to the activity with
                        // request code 2001.
                        Analytics2.startResolutionForResult(activity, ((IapApiException) e).getStatus(), 2001);
                    } else {
                        if (restoreCallback == null) {
                            return;
                        }
                        ((RestorePurchaseListener) restoreCallback).onRestoreResult(BillingError.PURCHASE_EMPTY_ERROR);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        Log.i("IapRequestHelper", "call obtainOwnedPurchases");
        OwnedPurchasesReq request = new OwnedPurchasesReq();
        // Only subscriptions are requested, which matches the catalog ownership check in
        // onSuccess.
        request.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        request.setContinuationToken(continuationToken);
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(request);
        // Add a listener for the call if success.
        task.addOnSuccessListener(new OwnedSuccessAdapter(callback));
        // Add a listener for the call if fail.
        task.addOnFailureListener(new OwnedFailureAdapter(callback));
    }

    public void setSubscribed(boolean b) {
        // The event fires only on a real transition, for example false to true; repeated calls
        // with the same value just rewrite the preference.
        if (AdConfig.getInstance().isSubscribed() != b) {
            EventBus.publish("billing_pro_user_status_changed");
        }
        PrefsHelper.putBoolean("sp_key_is_subscribed", b);
    }

    /**
     * Values reported through RestoreCallback. The shown code only reports PURCHASE_EMPTY_ERROR,
     * either when nothing is owned or when the query fails with an unhandled status.
     */
    public enum BillingError {
        UNKNOWN_ERROR,
        VERIFY_ERROR,
        PURCHASE_EMPTY_ERROR
    }

    public interface PurchaseListener {

    }
}
