// Stand-in for the Huawei billing entry point. The stand-in billing answers "unpaid": no owned
// purchases, and no purchase can be made. Only a test may change what is owned, through
// setOwnedPurchasesForTest; app code never calls it.
package com.huawei.hms.iap;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Iap {
    static List<String> ownedPurchaseData = Collections.emptyList();
    static List<String> ownedSignatures = Collections.emptyList();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }

    /**
     * For tests only: the purchase data (JSON) and signatures that obtainOwnedPurchases reports from
     * now on, entry i of one list going with entry i of the other. Nulls make it report none again.
     */
    public static void setOwnedPurchasesForTest(List<String> purchaseData, List<String> signatures) {
        ownedPurchaseData = purchaseData == null ? Collections.<String>emptyList() : new ArrayList<>(purchaseData);
        ownedSignatures = signatures == null ? Collections.<String>emptyList() : new ArrayList<>(signatures);
    }
}
