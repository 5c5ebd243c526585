/*
 * Receives the outcome of a purchase-intent request and drives the UI from it. On success it
 * closes the listener's tip dialog and launches the returned status's resolution with request code
 * 4002. On failure it closes the dialog and shows a toast for the store status code. For 60051,
 * which it labels already owned, it also marks the user subscribed and notifies the multi-price
 * subscribe screen. A non-null listener is cast to MultiPriceCallback, whose activity and
 * productId are used.
 */
package app.billing;

import android.app.Activity;
import android.widget.Toast;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

import app.billing.callback.Callback;

import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;

import app.analytics.Analytics2;

import app.subscribe.ui.MultiPriceCallback;

public class PurchaseErrorHandler implements Callback<PurchaseIntentResult> {
    /**
     * May be null; every use is guarded, and a non-null value is cast to MultiPriceCallback.
     */
    public final BillingManager.PurchaseListener listener;
    public final BillingManager billingManager;
    public final Activity activity;

    public PurchaseErrorHandler(BillingManager billingManager, BillingManager.PurchaseListener listener, Activity activity) {
        this.billingManager = billingManager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(PurchaseIntentResult result) {
        if (listener != null) {
            ((MultiPriceCallback) listener).activity.dismissTipDialog();
        }
        // A null result does nothing beyond closing the dialog.
        if (null != result) {
            Analytics2.startResolutionForResult(activity, result.getStatus(), 4002);
        }

    }

    @Override
    public void onFailure(Exception e) {
        // Stays 0 for every status except 60051 and 60050; it selects the follow-up after the
        // switch.
        int resultCode = 0;
        if (listener != null) {
            ((MultiPriceCallback) listener).activity.dismissTipDialog();
        }
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            int returnCode = apiException.getStatusCode();
            switch (returnCode) {
                case 60051:
                    Toast.makeText(activity, "Product already owned error!", Toast.LENGTH_SHORT).show();
                    resultCode = 60051;
                    break;
                case 60052:
                    Toast.makeText(activity, "Product not owned error!", Toast.LENGTH_SHORT).show();
                    break;
                case 60053:
                    Toast.makeText(activity, "Product consumed error!", Toast.LENGTH_SHORT).show();
                    break;
                case 60055:
                    Toast.makeText(activity, "User does not agree the agreement", Toast.LENGTH_SHORT).show();
                    break;
                case 60005:
                    Toast.makeText(activity, "Order state net error!", Toast.LENGTH_SHORT).show();
                    break;
                case 60000:
                    Toast.makeText(activity, "Order has been canceled!", Toast.LENGTH_SHORT).show();
                    break;
                case 60001:
                    Toast.makeText(activity, "Order state param error!", Toast.LENGTH_SHORT).show();
                    break;
                case 60020:
                    Toast.makeText(activity, "Order vr uninstall error!", Toast.LENGTH_SHORT).show();
                    break;
                case 60054:
                    Toast.makeText(activity, "Order account area not supported error!", Toast.LENGTH_SHORT).show();
                    break;
                case 60050:
                    // Starts a resolution flow with request code 2001, the same code
                    // BillingManager uses for this status.
                    Analytics2.startResolutionForResult(this.activity, apiException.getStatus(), 2001);
                    resultCode = 1;
                    break;
                default:
                    Toast.makeText(activity, "Order unknown error!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Exceptions that do not come from the store get only a generic toast.
            Toast.makeText(activity, "external error", Toast.LENGTH_SHORT).show();
            e.getMessage();
        }
        if (resultCode != 0) {
            // Only the already-owned case changes state. The user is marked subscribed and the
            // subscribe screen is told the product succeeded, even though the purchase call itself
            // failed.
            if (60051 == resultCode) {
                billingManager.setSubscribed(true);
                if (listener != null) {
                    MultiPriceCallback multiCallback = (MultiPriceCallback) listener;
                    FCSubscribeMultiPriceActivity.notifySubscribeSuccess(multiCallback.activity, multiCallback.productId);
                }
            } else {
                if (listener != null) {
                    MultiPriceCallback multiCallback = (MultiPriceCallback) listener;
                }
            }
        } else {
            if (listener != null) {
                MultiPriceCallback multiCallback = (MultiPriceCallback) listener;
            }
        }
    }
}
