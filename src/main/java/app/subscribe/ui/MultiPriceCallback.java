/*
 * Purchase listener bound to one multi-price subscription screen and one product id. It keeps both
 * references and defines no methods of its own.
 */
package app.subscribe.ui;

import app.billing.BillingManager;

import fly.coloraxy.art.paint.pixel.modules.subscribe.multiple.FCSubscribeMultiPriceActivity;

public class MultiPriceCallback implements BillingManager.PurchaseListener {
    public final FCSubscribeMultiPriceActivity activity;
    public final String productId;

    public MultiPriceCallback(FCSubscribeMultiPriceActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }
}
