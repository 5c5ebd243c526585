package app.billing.callback;

import android.util.Log;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import h.f.b.a.e_2;

/**
 * Success listener definition.
 *
 */
public final class OwnedSuccessAdapter implements e_2 {
    public final Callback callback;

    public OwnedSuccessAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        OwnedPurchasesResult result = (OwnedPurchasesResult) o;
        Log.i("IapRequestHelper", "obtainOwnedPurchases, success");
        callback.onSuccess(result);
    }
}
