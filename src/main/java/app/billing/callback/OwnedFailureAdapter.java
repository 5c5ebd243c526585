/*
 * Adapts the task library's failure listener to a Callback for owned-purchase queries; it logs the
 * failure and forwards the exception unchanged.
 */
package app.billing.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Failure listener definition.
 *
 */
public final class OwnedFailureAdapter implements OnFailureListener {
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
