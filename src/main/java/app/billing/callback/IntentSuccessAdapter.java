/*
 * Adapts the task library's success listener to a Callback for purchase-intent requests by casting
 * the untyped result, logging, and forwarding it.
 */
package app.billing.callback;

import android.util.Log;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Success listener definition.
 *
 */
public final class IntentSuccessAdapter implements OnSuccessListener {
    public final Callback callback;

    public IntentSuccessAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        // A task that yields any other type throws ClassCastException here.
        PurchaseIntentResult result = (PurchaseIntentResult) o;
        Log.i("IapRequestHelper", "createPurchaseIntent, success");
        callback.onSuccess(result);
    }
}
