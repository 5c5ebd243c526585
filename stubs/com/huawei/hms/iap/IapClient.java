// Stand-in for the Huawei billing client, with no store behind it: owned purchases come back
// empty (unless a test set some through Iap.setOwnedPurchasesForTest), and a purchase request
// fails as the store cannot be reached.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public class IapClient {
    // The code the app's purchase error handling reads as a network error.
    private static final int ORDER_STATE_NET_ERROR = 60005;

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public interface PriceType {
        int IN_APP_SUBSCRIPTION = 2;
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // The request is ignored, so every price type gets the same lists, while the store answers
        // for the type asked.
        return Task.fromResult(new OwnedPurchasesResult(0, Iap.ownedPurchaseData, Iap.ownedSignatures));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Log.i("IapClient", "no store here, purchase of " + req.getProductId() + " fails in " + context);
        return Task.fromException(new IapApiException(new Status(ORDER_STATE_NET_ERROR, null)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return PurchaseResultInfo.fromIntent(data);
    }
}
