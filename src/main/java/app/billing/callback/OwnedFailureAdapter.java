package app.billing.callback;

import android.util.Log;

import h.f.b.a.d;

/**
 * Failure listener definition.
 *
 */
public final class OwnedFailureAdapter implements d {
    public final Callback callback;

    public OwnedFailureAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("IapRequestHelper", "obtainOwnedPurchases, fail");
        callback.onFailure(e);
    }
}
