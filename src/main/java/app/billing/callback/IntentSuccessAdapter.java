package app.billing.callback;

import android.util.Log;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

import h.f.b.a.e_2;

/**
 * Success listener definition.
 *
 */
public final class IntentSuccessAdapter implements e_2 {
    public final Callback callback;

    public IntentSuccessAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        PurchaseIntentResult result = (PurchaseIntentResult) o;
        Log.i("IapRequestHelper", "createPurchaseIntent, success");
        callback.onSuccess(result);
    }
}
