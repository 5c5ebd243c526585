// Stand-in for the Huawei purchase data: parses the purchase JSON for the product id ("productId")
// and whether the subscription is valid ("subValid"; false when absent).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String productId;
    private final boolean subValid;

    /**
     * Only two keys are read; the HMS class reads many more.
     */
    public InAppPurchaseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId", "");
        subValid = object.optBoolean("subValid", false);
    }

    public String getProductId() {
        return productId;
    }

    public boolean isSubValid() {
        return subValid;
    }
}
