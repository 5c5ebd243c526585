/*
 * Shows a three-plan subscription screen with fixed price labels chosen by SIM region, starts a
 * Huawei IAP subscription purchase for the chosen plan, and checks the purchase result that comes
 * back to onActivityResult under request code 4002. Tapping a plan border sets selectedPlan, which
 * the purchase button uses as an index into Catalog.getProducts(). A result that passes signature
 * and validity checks goes to onSubscribeSuccess, which records the subscription and finishes with
 * RESULT_OK. Both the back key and the close icon go through an exit dialog. A pulse animation on
 * the purchase button reschedules itself through the inherited handler.
 */
package fly.coloraxy.art.paint.pixel.modules.subscribe.multiple;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import com.huawei.hmf.tasks.Task;
import app.analytics.Analytics2;

import app.catalog.Catalog;
import app.ads.AdConfig;
import app.prefs.PrefsHelper;
import app.billing.BillingManager;
import app.billing.PurchaseErrorHandler;
import app.billing.callback.IntentFailureAdapter;
import app.billing.callback.IntentSuccessAdapter;
import app.camera.edit.storage.ActivityHelper;
import app.event.EventBus;
import app.subscribe.ui.MultiPriceCallback;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

import org.json.JSONException;

public class FCSubscribeMultiPriceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index 0, 1 or 2 into Catalog.getProducts(), changed only by selectPlan, so a purchase with
     * no plan tapped uses the first product.
     */
    public int selectedPlan = 0;
    public boolean isSmallScreen;
    public TextView freeTrialTv;
    public ImageView month1Border, month3Border, yearBorder;
    /**
     * Both stay null until startPulseAnimation first runs, about one second after onCreate.
     */
    public ObjectAnimator scaleXAnimator, scaleYAnimator;

    /**
     * Static entry point that lets code holding an activity reference run onSubscribeSuccess.
     */
    public static void notifySubscribeSuccess(FCSubscribeMultiPriceActivity activity, String productId) {
        activity.onSubscribeSuccess(productId);
    }

    /**
     * A null or empty productId is logged as "". The status-change event is published only when
     * AdConfig does not yet report a pro user, and this happens before the subscribed flag is
     * written and the screen finishes.
     */
    public final void onSubscribeSuccess(String productId) {
        String[] args = new String[]{
                "ProductSku", TextUtils.isEmpty(productId) ? "" : productId
        };
        Analytics2.logEvent("App_SubscribeActivity_Verify_Real_Purchase_Success", args);
        Analytics2.trackEvent("App_SubscribeActivity_Verify_Real_Purchase_Success", args);
        if (!AdConfig.getInstance().isProUser()) {
            EventBus.publish("billing_pro_user_status_changed");
        }
        PrefsHelper.putBoolean("sp_key_is_subscribed", true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4002) {
            // -1 marks a result that was not verified, and only an exact 0 counts as success
            // below.
            int result = -1;
            PurchaseResultInfo info = null;
            if (resultCode == RESULT_OK) {
                info = Iap.getIapClient(FCSubscribeMultiPriceActivity.this).parsePurchaseResultInfoFromIntent(data);
                if (info != null) {
                    int returnCode = info.getReturnCode();
                    String errMsg = info.getErrMsg();
                    // Any nonzero return code, 60051 included, is kept as the result as it is, so
                    // it ends in the failure toast unless it equals 60000.
                    if (returnCode != 0) {
                        if (returnCode == 60051) {
                            result = 60051;
                        } else {
                            result = returnCode;
                        }
                    } else {
                        // result becomes 0 only when verifySignature returns true for this data and signature
                        // and the parsed data reports isSubValid. A JSONException leaves it at -1.
                        boolean b = Analytics2.verifySignature(info.getInAppPurchaseData(), info.getInAppDataSignature(), Analytics2.IAP_PUBLIC_KEY);
                        if (b) {
                            try {
                                InAppPurchaseData data0 = new InAppPurchaseData(info.getInAppPurchaseData());
                                if (data0.isSubValid()) {
                                    result = 0;
                                }
                            } catch (JSONException ex) {
                                String message = "FCBillingUtils getPurchaseResult ===> parse InAppPurchaseData JSONException: " + ex;
                            }
                        }
                    }
                }
                // The purchase data is parsed a second time for the product id, so if that parse
                // throws or the id is empty, the failure toast follows the success toast that was
                // just shown, and nothing is recorded.
                if (result == 0) {
                    Toast.makeText(this, R.string.billing_pay_success, Toast.LENGTH_SHORT).show();
                    String productId = "";
                    if (info != null) {
                        try {
                            InAppPurchaseData inInAppPurchaseData = new InAppPurchaseData(info.getInAppPurchaseData());
                            productId = inInAppPurchaseData.getProductId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(productId)) {
                        onSubscribeSuccess(productId);
                    } else {
                        Toast.makeText(FCSubscribeMultiPriceActivity.this, R.string.billing_pay_failed, Toast.LENGTH_SHORT).show();
                    }
                } else if (60000 == result) {
                    // no failure toast for this code
                } else {
                    Toast.makeText(FCSubscribeMultiPriceActivity.this, R.string.billing_pay_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any resultCode other than RESULT_OK, such as a cancelled purchase screen, gets
                // the failure toast without the data being parsed.
                Toast.makeText(FCSubscribeMultiPriceActivity.this, R.string.billing_pay_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly, because only the dialog's later button calls
        // finish.
        showExitDialog();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                showExitDialog();
                break;
            case R.id.free_trial_tv:
                // Catalog.getProducts() must have an entry at selectedPlan, or this throws
                // ArrayIndexOutOfBoundsException. The click is logged before the empty-id check
                // below.
                String itemId = Catalog.getProducts()[selectedPlan];
                String[] args = new String[]{
                        "ProductId", itemId
                };
                Analytics2.logEvent("App_SubscribeActivity_Sub_Btn_Clicked", args);
                Analytics2.trackEvent("App_SubscribeActivity_Sub_Btn_Clicked", args);
                // An empty id skips the loading tip and the purchase request, and only the
                // analytics event has been sent.
                if (!TextUtils.isEmpty(itemId)) {
                    showTipDialog(getString(R.string.loading_ing_str));
                    BillingManager billingManager = BillingManager.getInstance();
                    MultiPriceCallback callback = new MultiPriceCallback(this, itemId);
                    IapClient iapClient = Iap.getIapClient(this);
                    // One handler receives both outcomes, because the success and failure adapters
                    // below both wrap it.
                    PurchaseErrorHandler intentCallback = new PurchaseErrorHandler(billingManager, callback, this);
                    Log.i("IapRequestHelper", "call createPurchaseIntent");
                    PurchaseIntentReq req = new PurchaseIntentReq();
                    // 2: subscription
                    req.setPriceType(2);
                    req.setProductId(itemId);
                    // Every request sends the same fixed developer payload.
                    req.setDeveloperPayload("testPurchase");
                    // The call returns at once, and the listeners attached next run later when the
                    // intent request completes or fails.
                    Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(req);
                    task.addOnSuccessListener(new IntentSuccessAdapter(intentCallback));
                    task.addOnFailureListener(new IntentFailureAdapter(intentCallback));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_activity_multiprice_lay);

        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));
        // Screens 1280 px tall or less count as small, which shrinks two of the price labels
        // further down.
        isSmallScreen = NotchHelper.getScreenHeight() <= 1280;

        TextView month1PriceTv = (TextView) findViewById(R.id.month1_price_tv);
        TextView month3PriceTv = (TextView) findViewById(R.id.month3_price_tv);
        TextView yearPriceTv = (TextView) findViewById(R.id.year_price_tv);
        TextView month3PriceDetailsTv = (TextView) findViewById(R.id.month3_price_description_tv);
        TextView yearMonthPriceTv = (TextView) findViewById(R.id.year1_price_description_tv);
        TextView month3SavePercentTv = (TextView) findViewById(R.id.month3_save_percent_tv);
        TextView yearSavePercentTv = (TextView) findViewById(R.id.year_save_percent_tv);

        // Prices are fixed label text, not prices read from the store. Each saving compares the
        // per-month price with the one-month plan: 12/3 = 4 against 5 gives -20%, 36/12 = 3 gives
        // -40%; 12.99/3 = 4.33 against 4.99 gives about -13%, and 34.99/12 ≈ 2.92 gives about
        // -42%.
        boolean isAsiaCountry = PaintUtils.isChinaSim();
        String monthStr = getString(R.string.subscribe_month);
        if (isAsiaCountry) {
            month1PriceTv.setText("\u00a55");
            month3PriceTv.setText("\u00a512");
            yearPriceTv.setText("\u00a536");
            month3PriceDetailsTv.setText("\u00a54/" + monthStr);
            yearMonthPriceTv.setText("\u00a53/" + monthStr);
            month3SavePercentTv.setText("-20%");
            yearSavePercentTv.setText("-40%");
        } else {
            month1PriceTv.setText("$4.99");
            month3PriceTv.setText("$12.99");
            yearPriceTv.setText("$34.99");
            month3PriceDetailsTv.setText("$4.33/" + monthStr);
            yearMonthPriceTv.setText("$2.9/" + monthStr);
            month3SavePercentTv.setText("-13%");
            yearSavePercentTv.setText("-42%");
        }

        findViewById(R.id.vip_service_policy_tv).setOnClickListener(v -> {
            // The page language follows Analytics2.isChinaRegion, a separate check from the SIM
            // test that picks the prices.
            ActivityHelper.openWebView(this, Analytics2.isChinaRegion() ?
                    "http://www.app-maker.example/apps/paint/cn/hw/vipservice.html" :
                    "http://www.app-maker.example/apps/paint/en/hw/vipservice.html", "");
        });

        findViewById(R.id.auto_renewal_service_policy_tv).setOnClickListener(v -> {
            ActivityHelper.openWebView(this, Analytics2.isChinaRegion() ?
                    "http://www.app-maker.example/apps/paint/cn/hw/autorenewservice.html" :
                    "http://www.app-maker.example/apps/paint/en/hw/autorenewservice.html", "");
        });

        freeTrialTv = (TextView) findViewById(R.id.free_trial_tv);
        freeTrialTv.setOnClickListener(this);
        freeTrialTv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        month1Border = (ImageView) findViewById(R.id.month1_border_iv);
        month3Border = (ImageView) findViewById(R.id.month3_border_iv);
        yearBorder = (ImageView) findViewById(R.id.year_border_iv);

        // Each border passes the index that the purchase click later uses into
        // Catalog.getProducts(), so their order must match the product order.
        month1Border.setOnClickListener(v -> selectPlan(0));
        month3Border.setOnClickListener(v -> selectPlan(1));
        yearBorder.setOnClickListener(v -> selectPlan(2));

        // Only the three-month and yearly price labels shrink to 16sp, and the one-month label
        // keeps its layout size.
        if (isSmallScreen) {
            month3PriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            yearPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        findViewById(R.id.img_close).setOnClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sub_scrollview);
        // Posting waits until layout has given the ScrollView its size, then scrolls to its bottom
        // edge.
        scrollView.post(() -> scrollView.scrollTo(0, scrollView.getBottom()));

        // The first pulse starts after 1000 ms, and each pulse schedules the next one itself.
        handler.postDelayed(this::startPulseAnimation, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two animators are always created together, so checking both is enough before
        // cancelling them.
        if (scaleYAnimator != null && scaleXAnimator != null) {
            scaleYAnimator.cancel();
            scaleXAnimator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any pulse in progress stops on resume, but the next scheduled call to
        // startPulseAnimation creates and starts new animators.
        if (scaleYAnimator != null && scaleXAnimator != null) {
            scaleYAnimator.cancel();
            scaleXAnimator.cancel();
        }
    }

    /**
     * The positive button, labelled "later", finishes the activity, and the negative "try" button
     * only dismisses the dialog, leaving the user on the plan screen.
     */
    public final void showExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.subscribe_exit_alert_title_str);
        builder.setTitle(title);

        String content = getString(R.string.subscribe_exit_alert_text_str);
        builder.setMessage(content);

        String laterText = getString(R.string.common_text_later_str);
        DialogInterface.OnClickListener noListener = (dialog, which) -> {
            finish();
        };
        builder.setPositiveButton(laterText, noListener);

        String yesText = getString(R.string.common_text_try_str);
        DialogInterface.OnClickListener yesListener = (dialog, which) -> {
        };
        builder.setNegativeButton(yesText, yesListener);
        builder.create().show();
    }

    /**
     * Each run scales the button to 1.06 and back twice, because one repeat at 500 ms makes about
     * 1000 ms, then schedules itself again 5000 ms later. The animators are replaced on every run.
     */
    public final void startPulseAnimation() {
        if (freeTrialTv != null) {
            scaleXAnimator = ObjectAnimator.ofFloat(freeTrialTv, "scaleX", 1.0F, 1.06F, 1.0F);
            scaleXAnimator.setDuration(500);
            scaleXAnimator.setRepeatCount(1);

            scaleYAnimator = ObjectAnimator.ofFloat(freeTrialTv, "scaleY", 1.0F, 1.06F, 1.0F);
            scaleYAnimator.setDuration(500);
            scaleYAnimator.setRepeatCount(1);

            scaleXAnimator.start();
            scaleYAnimator.start();
            handler.postDelayed(this::startPulseAnimation, 5000);
        }
    }

    /**
     * Values other than 0, 1 or 2 change neither selectedPlan nor the borders, and exactly one
     * border shows the selected drawable after each valid call.
     */
    public final void selectPlan(int plan) {
        switch (plan) {
            case 0:
            selectedPlan = 0;
            month1Border.setImageResource(R.drawable.sub_multi_price_border_selected_shp);
            month3Border.setImageResource(R.drawable.sub_multi_price_border_normal_shp);
            yearBorder.setImageResource(R.drawable.sub_multi_price_border_normal_shp);
            break;
            case 1:
            selectedPlan = 1;
            month1Border.setImageResource(R.drawable.sub_multi_price_border_normal_shp);
            month3Border.setImageResource(R.drawable.sub_multi_price_border_selected_shp);
            yearBorder.setImageResource(R.drawable.sub_multi_price_border_normal_shp);
            break;
            case 2:
            selectedPlan = 2;
            month1Border.setImageResource(R.drawable.sub_multi_price_border_normal_shp);
            month3Border.setImageResource(R.drawable.sub_multi_price_border_normal_shp);
            yearBorder.setImageResource(R.drawable.sub_multi_price_border_selected_shp);
            break;
        }
    }
}
