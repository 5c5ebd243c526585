/*
 * Adapts the task library's failure listener to a Callback for purchase-intent requests; it logs
 * the failure and forwards the exception unchanged.
 */
package app.billing.callback;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Failure listener definition.
 *
 */
public final class IntentFailureAdapter implements OnFailureListener {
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
