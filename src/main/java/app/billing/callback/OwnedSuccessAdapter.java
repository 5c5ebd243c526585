/*
 * Adapts the task library's success listener to a Callback for owned-purchase queries by casting
 * the untyped result, logging, and forwarding it.
 */
package app.billing.callback;

import android.util.Log;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Success listener definition.
 *
 */
public final class OwnedSuccessAdapter implements OnSuccessListener {
    public final Callback callback;

    public OwnedSuccessAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        // A task that yields any other type throws ClassCastException here.
        OwnedPurchasesResult result = (OwnedPurchasesResult) o;
        Log.i("IapRequestHelper", "obtainOwnedPurchases, success");
        callback.onSuccess(result);
    }
}
