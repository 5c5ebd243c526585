// Stand-in for the Huawei owned-purchases answer: a return code and, entry by entry, the purchase
// data (JSON) with its signature.
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Keeps no continuation token, which the HMS result returns for paging.
 */
public class OwnedPurchasesResult {
    private final int returnCode;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(int returnCode, List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.returnCode = returnCode;
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
