package app.billing.callback;

import android.util.Log;

import h.f.b.a.d;

/**
 * Failure listener definition.
 *
 */
public final class IntentFailureAdapter implements d {
    public final Callback callback;

    public IntentFailureAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("IapRequestHelper", "createPurchaseIntent, fail");
        callback.onFailure(e);
    }
}
