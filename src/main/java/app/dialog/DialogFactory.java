/*
 * Builds and shows the app's modal dialogs, and holds the click handlers that its layouts and
 * screens call into. They cover unlocking an artwork (coins, subscription or reward ad), choosing
 * how to open a resource that has or lacks saved paint, the coin task center and the bulb tip
 * shop, share dialogs that play a generated video, and rate, pause, add-time and daily-bonus
 * actions. Most show methods inflate a layout, set it as the dialog content, wire listeners and
 * then call showDialog. Coin balances come from CoinManager; the task center and bulb tip dialogs
 * register a CoinListener and drop it on dismiss. The instance fields videoReady and playWhenReady
 * let a share-video tap wait for asynchronous video generation, and borderRes carries a choice
 * from setBorderRes to applyBorder.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.framework.view.DraggedTextView;
import fly.coloraxy.art.paint.pixel.framework.view.TextureVideoView;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.bulbtips.BulbTipsItemView;
import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.freepaint.FreeSvgPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.NumberPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.ralvatix.RalvaTixActivity;
import fly.coloraxy.art.paint.pixel.modules.taskcenter.TaskItemView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import common.helper.FileHelper;

import app.dialog.language.LanguageItem;
import app.base.edit.BorderApplier;
import app.base.edit.ViewAdder;
import app.ads.AdConfig;
import app.data.cache.BitmapCache;
import app.base.media.GlideRequests;
import app.base.media.video.VideoGenerator;
import app.prefs.PrefsHelper;
import app.base.ui.BaseDialog;
import app.catalog.Catalog;
import app.ads.huawei.AdManager;
import app.dialog.dailybonus.DailyBonusMoreCoinDialog;
import app.coin.CoinListener;
import app.coin.CoinManager;
import app.event.EventBus;
import app.paint.export.ArtPercentUtil;
import app.consent.GdprManager;
import app.camera.edit.storage.ActivityHelper;
import app.config.RemoteConfigManager;
import app.main.model.ResourceEntry;
import app.analytics.Analytics2;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class DialogFactory extends BaseDialog {

    /**
     * Static, so it is shared by every instance; both rate-alert handlers below reset it to false
     * when the user leaves the alert.
     */
    public static boolean rateAlertShown;
    /**
     * Drawable resource id recorded by setBorderRes and read by applyBorder; it stays 0 until
     * setBorderRes runs.
     */
    public int borderRes;

    /**
     * Set true by showVideoTask and false by hideVideoTask once VideoGenerator reports back; the
     * share-video button shares at once only while this is true.
     */
    public boolean videoReady = false;
    /**
     * Records a share-video tap made before the video existed; showVideoTask consumes it by
     * sharing once, and hideVideoTask clears it so a failed generation never shares later.
     */
    public boolean playWhenReady = false;

    /**
     * When omitted, widthRatio defaults to 0.7 and y to 0; the boolean constructor below is the
     * one used for the fullscreen dialogs throughout this class.
     */
    public DialogFactory(Context context) {
        super(context, 0.7f, 0f);
    }

    public DialogFactory(Context context, float widthRatio) {
        super(context, widthRatio, 0f);
    }

    public DialogFactory(Context context, float widthRatio, float y) {
        super(context, widthRatio, y);
    }

    public DialogFactory(Context context, boolean fullscreen) {
        super(context, fullscreen);
    }

    /**
     * Entry point when an artwork is tapped. A finished artwork goes to the finished dialog;
     * otherwise one open runnable is built and run only after the unlock route allows it: pro
     * users at once, bonus levels after a coin purchase, unlockType 3 never (it opens the
     * subscription screen instead), and every other type after a reward ad when the activity can
     * show one.
     */
    public static void showPaintEntry(final BaseActivity activity, ResourceEntry entry, int paintType, final int unlockType, boolean showFinished) {
        final String fileName = entry.fileName;
        boolean isNumberPaint = PaintUtils.isNumberPaint(fileName);
        boolean isRalvaTix = PaintUtils.isRalvaTix(fileName);
        // The four image paths differ only in the type passed to buildFileName: 0 for freePath, 2
        // for freeColorPath, 1 for numberPath and 3 for timingPath, each as a .png in the same
        // directory.
        String freePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, 0) + ".png";
        String freeColorPath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, 2) + ".png";
        String numberPath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, 1) + ".png";
        String timingPath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, 3) + ".png";

        if (showFinished) {
            // Only number-paint files use numberPath with type 1; every other file, free-only ones
            // included, uses timingPath with type 3. Example: isNumberPaint false gives timingPath
            // and 3.
            new DialogFactory(activity, true).showPaintedFinishedDialog(activity, entry, !isNumberPaint ? timingPath : numberPath, !isNumberPaint ? 3 : 1);
            return;
        }

        // The same runnable is reused by every route below, so the paint screen or chooser opens
        // only once that route's condition (pro, purchase, reward) has been met.
        final Runnable openRunnable = new OpenPaintRunnable(isNumberPaint, isRalvaTix, paintType, freePath, activity, entry, freeColorPath, numberPath, timingPath);

        // Pro skips all gates, including the coin price of bonus levels.
        if (AdConfig.getInstance().isPro()) {
            openRunnable.run();
            return;
        }

        // Preview image shown in both the purchase dialog and the not-enough-coins dialog.
        final String thumbUrl = ActivityHelper.getSvgPreviewPath(fileName);

        if (ActivityHelper.isBonusLevel(unlockType)) {
            // A true value under this file name means the bonus level is still locked, and an
            // absent key counts as locked; a successful purchase stores false, so later taps take
            // the else branch and open directly.
            if (PrefsHelper.getBoolean("sp_filename_resource", fileName, true)) {
                final DialogFactory purchaseDialog = new DialogFactory(activity, 0.83F);

                final View.OnClickListener purchaseListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: 50 coins against a price of 30 spends 30, leaving 20, and opens
                        // the art; 20 coins against 30 shows the not-enough dialog instead. An
                        // exact balance is enough because the test is >=.
                        int coinCount = CoinManager.getInstance().getCoins();
                        int coinPrice = ActivityHelper.getCoinsForLevel(unlockType);
                        if (coinCount >= coinPrice) {
                            CoinManager.getInstance().spendCoins(coinPrice);
                            // The unlock is stored before opening, so the next tap on this file
                            // skips the purchase dialog.
                            PrefsHelper.putBoolean("sp_filename_resource", fileName, false);
                            openRunnable.run();
                            purchaseDialog.dismissDialog();
                            // Published after the purchase dialog is dismissed, for any EventBus
                            // subscriber to this name.
                            EventBus.publish("coin_unlock_resource_success");
                        } else {
                            // A fresh non-cancelable dialog, so the back key does not close it; it
                            // leaves only through its close, subscription or task-center buttons.
                            final DialogFactory notEnoughDialog = new DialogFactory(activity, 0.83F);
                            notEnoughDialog.dialog.setCancelable(false);

                            View notEnoughView = View.inflate(notEnoughDialog.context, R.layout.dialog_coin_not_enough_lay, null);
                            notEnoughDialog.dialog.setContentView(notEnoughView);

                            ImageView notEnoughImg = notEnoughView.findViewById(R.id.img_iv);

                            // Corner radius comes from a dimension resource; the request skips
                            // both disk and memory caches, so the preview file is read again on
                            // each show.
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(BaseApplication.instance.getResources()
                                    .getDimensionPixelSize(R.dimen.dialog_img_round_corner_radius_dim)));
                            GlideRequests requests = Analytics2.imageRequests(notEnoughImg.getContext());
                            requests.load(thumbUrl)
                                    .placeholder(R.drawable.loading_corner_bg_shp)
                                    .error(R.drawable.loading_corner_bg_shp)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .apply(options)
                                    .into(notEnoughImg);

                            ImageView closeIv = notEnoughView.findViewById(R.id.close_iv);
                            closeIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Delegates to the not-enough dialog's own instance so that
                                    // dialog, not the purchase dialog, is the one dismissed.
                                    notEnoughDialog.onCoinNotEnoughClose(v);
                                }
                            });

                            Button subscriptionBtn = notEnoughView.findViewById(R.id.subscription_btn);
                            subscriptionBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notEnoughDialog.onCoinNotEnoughSubscribe(activity, v);
                                }
                            });

                            Button taskCenterBtn = notEnoughView.findViewById(R.id.task_center_btn);
                            taskCenterBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notEnoughDialog.onCoinNotEnoughTaskCenter(activity, v);
                                }
                            });

                            notEnoughDialog.showDialog();
                            // The not-enough dialog is shown before the purchase dialog is
                            // dismissed, so one replaces the other without a gap.
                            purchaseDialog.dismissDialog();
                        }
                    }
                };

                // Non-cancelable: the back key does nothing and the user leaves through the close
                // icon or a purchase.
                purchaseDialog.dialog.setCancelable(false);

                View view = View.inflate(purchaseDialog.context, R.layout.dialog_coin_purchase_lay, null);
                purchaseDialog.dialog.setContentView(view);

                ImageView img = view.findViewById(R.id.img_iv);

                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(BaseApplication.instance.getResources()
                        .getDimensionPixelSize(R.dimen.dialog_img_round_corner_radius_dim)));
                GlideRequests requests = Analytics2.imageRequests(img.getContext());
                requests.load(thumbUrl)
                        .placeholder(R.drawable.loading_corner_bg_shp)
                        .error(R.drawable.loading_corner_bg_shp)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .apply(options)
                        .into(img);

                ImageView closeIv = view.findViewById(R.id.close_iv);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseDialog.onCoinPurchaseClose(v);
                    }
                });

                TextView coinPurchaseTv = view.findViewById(R.id.coin_purchase_tv);
                // The label derives its level from the type code of the preview file name through
                // PaintUtils.getTypeCode, then looks up the price with getCoinsForLevel.
                coinPurchaseTv.setText(String.valueOf(ActivityHelper.getCoinsForLevel(PaintUtils.getTypeCode(PaintUtils.getFileName(thumbUrl)))));

                view.findViewById(R.id.coin_purchase_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that NetUtil.isFastClick reports as too quick is dropped, so a
                        // double tap cannot run the purchase twice.
                        if (NetUtil.isFastClick()) {
                            return;
                        }

                        if (purchaseListener != null) {
                            purchaseListener.onClick(v);
                        }
                    }
                });

                ScrollView scrollView = view.findViewById(R.id.scroll_view_ad);
                // The native ad goes into the scroll view inside this dialog.
                // showCloseInterstitialAds later reads AdManager.nativeAdReady when deciding on
                // an interstitial.
                AdManager.getInstance().showNativeAd(scrollView);

                // Shown only after the content, listeners and native ad are in place.
                purchaseDialog.showDialog();
            } else {
                // An already-unlocked bonus level opens without any dialog.
                openRunnable.run();
            }
        } else if (unlockType == 3) {
            // Nothing opens here; the subscription screen starts with request code 1002 and the
            // source tag "ProArtListItemClick".
            ActivityHelper.startSubscribe(activity, 1002, "ProArtListItemClick");
        } else if (unlockType == 2) {
            // The open runnable is the reward ad's success callback and the failure callback only
            // reports to analytics; an activity that is not an FCBaseAdsActivity opens without an
            // ad.
            if (activity instanceof FCBaseAdsActivity) {
                ((FCBaseAdsActivity) activity).showRewardAd(openRunnable, new Runnable() {
                    @Override
                    public void run() {
                        Analytics2.showRewardFailed(activity);
                    }
                }, true);
            } else {
                openRunnable.run();
            }
        } else {
            // Every unlockType not handled above takes the same reward-ad route as type 2.
            if (activity instanceof FCBaseAdsActivity) {
                ((FCBaseAdsActivity) activity).showRewardAd(openRunnable, new Runnable() {
                    @Override
                    public void run() {
                        Analytics2.showRewardFailed(activity);
                    }
                }, true);
            } else {
                openRunnable.run();
            }
        }
    }

    /**
     * Only stores the chosen border drawable for applyBorder; the view is not used.
     */
    public void setBorderRes(View view, int res) {
        // Only the resource id is kept; nothing is drawn until applyBorder runs.
        borderRes = res;
    }

    /**
     * Does nothing on a fast repeat. Otherwise it applies borderRes with 20 dp of padding on all
     * four sides; 20 dp is 60 px at density 3.0.
     */
    public void applyBorder(Context context, BorderApplier applier, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // The dialog closes before the border is applied through the BorderApplier.
        dismissDialog();
        int padding = PaintUtils.dpToPx(context, 20.0F);
        applier.apply(borderRes, padding, padding, padding, padding);
    }

    /**
     * Reads the code of the tapped LanguageItem. If it already matches the current language, the
     * code is stored and the dialog closes. Otherwise the language is applied, stored and logged,
     * and MainActivity is restarted as a new task so the whole UI is rebuilt in that language.
     */
    public void switchLanguage(List languages, Context context, View view, int pos, int page, int code, boolean isDailyBonus) {
        // languages is a raw List whose items must be LanguageItem and pos must be a valid index;
        // otherwise the cast or get throws.
        int selectedCode = ((LanguageItem) languages.get(pos)).code;
        if (Analytics2.isCurrentLanguage(context, selectedCode)) {
            // The code is stored in both branches, so the pref holds the picked code even when
            // nothing changes on screen.
            PrefsHelper.putInt("sp_key_language_code", selectedCode);
            dismissDialog();
        } else {
            Analytics2.applyLanguage(context, selectedCode);
            PrefsHelper.putInt("sp_key_language_code", selectedCode);

            String[] params = new String[] { "LanguageTitle", ((LanguageItem) languages.get(pos)).title };
            Analytics2.trackEvent("App_MultiLanguage_Page_Item_Click", params);
            Analytics2.logEvent("App_MultiLanguage_Page_Item_Click", params);

            if (context != null) {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK plus CLEAR_TASK removes every activity in the task, so no screen built
                // in the old language remains on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // GdprManager.initState runs before the restarted MainActivity starts.
                GdprManager.initState();
                context.startActivity(intent);

                if (context instanceof Activity) {
                    Activity activity = (Activity)context;
                    // overridePendingTransition(0, 0) suppresses the transition animation, so the
                    // restart is not animated.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Shows a message with a "don't show again" checkbox unless that was ticked earlier. The flag
     * lives in the "ColoraxyHW_SP" preferences under checkBoxKey and defaults to true, so a new
     * key always shows the dialog once.
     */
    public final void showCheckboxDialog(String title, CharSequence content, final String checkBoxKey) {
        SharedPreferences preferences = context.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE);

        boolean showDialog = preferences.getBoolean(checkBoxKey, true);
        if (showDialog) {
            View subview = LayoutInflater.from(context).inflate(R.layout.dialog_with_checkbox_lay, null);
            // The content id comes from the fly.color.libopencv R class, not the app's own R, so
            // the layout must use that id.
            final TextView msgtextview = subview.findViewById(fly.color.libopencv.R.id.content);
            final CheckBox checkbox = subview.findViewById(R.id.checkbox_dontshow);

            msgtextview.setText(content);

            showContentDialog(title, subview, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isFastClick()) {
                        return;
                    }

                    // An unchecked box stores nothing, so the dialog appears again on the next
                    // call with this key.
                    if (checkbox.isChecked()) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("ColoraxyHW_SP", Context.MODE_PRIVATE).edit();
                        editor.putBoolean(checkBoxKey, false);
                        // apply() writes in the background and does not report failure.
                        editor.apply();
                    }

                    dismissDialog();
                }
            });
        }
    }

    public void showPickColorDialog() {
        // Uses the key "pick_color_dialog_enable", so ticking the box hides only this hint.
        showCheckboxDialog(context.getString(R.string.paint_pick_color_str), context.getString(R.string.paint_pick_color_hint_str), "pick_color_dialog_enable");
    }

    /**
     * An unknown id leaves the size unchanged.
     */
    public static void onTextSizeChecked(EditText input, RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.huge:
                // All four sizes are read from the TextSizes singleton and applied in scaled
                // pixels (sp).
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.getInstance().hugeSize);
                break;
            case R.id.large:
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.getInstance().largeSize);
                break;
            case R.id.middle:
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.getInstance().middleSize);
                break;
            case R.id.small:
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.getInstance().smallSize);
                break;
            default:
                break;
        }
    }

    public void onAddTextConfirm(EditText input, ViewAdder viewAdder, View view) {
        // The trimmed text decides whether anything is added, so input of only spaces just closes
        // the dialog.
        String data = input.getText().toString().trim();
        if (!data.isEmpty()) {
            dismissDialog();

            // The untrimmed text is used for the new view, so "  hi " keeps its spaces.
            String text = input.getText().toString();
            int textColor = input.getCurrentTextColor();
            // getTextSize() is in pixels, so it is applied below with COMPLEX_UNIT_PX to keep the
            // same size. The int cast drops any fraction.
            int textSize = (int) input.getTextSize();

            // The new DraggedTextView copies the input's text, color and pixel size, is set bold
            // and clickable, and wraps its content inside a FrameLayout.
            DraggedTextView textView = new DraggedTextView(context);
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            textView.setClickable(true);
            textView.setTypeface(null, Typeface.BOLD);
            // viewAdder decides where the new text view is placed.
            viewAdder.addView(textView);
        } else {
            dismissDialog();
        }
    }

    /**
     * Two-button confirmation whose text is the repaint title followed by a newline. button1 gets
     * the caller's listener as is, so closing the dialog on confirm is up to that listener;
     * button2 only dismisses.
     */
    public void showRepaintConfirm(View.OnClickListener clickListener) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getString(R.string.paint_dialog_repaint_title_str) + "\n");

        final View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };

        String okText = context.getString(R.string.common_text_capital_repaint_str);
        String cancelText = context.getString(R.string.common_text_cancel_str);

        // Cancelable, so the back key and an outside tap close it without running either listener.
        dialog.setCancelable(true);

        View view = View.inflate(context, R.layout.dialog_two_button_lay, null);
        dialog.setContentView(view);

        TextView content = view.findViewById(fly.color.libopencv.R.id.content);
        content.setText(buffer);

        Button button1 = view.findViewById(R.id.button1);
        Button button2 = view.findViewById(R.id.button2);

        button1.setText(okText);
        button2.setText(cancelText);

        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(cancelClick);

        showDialog();
    }

    /**
     * The dialog closes first; showCloseInterstitialAds then decides from the given context
     * whether an interstitial appears.
     */
    public void onCloseClick(Context context, View view) {
        dialog.dismiss();
        showCloseInterstitialAds(context);
    }

    /**
     * The image view's context stands in for the activity when deciding on an interstitial.
     */
    public void onImageCloseClick(ImageView imageView, View view) {
        dialog.dismiss();
        showCloseInterstitialAds(imageView.getContext());
    }

    /**
     * Closes without the interstitial check that the other close handlers run.
     */
    public void onCoinNotEnoughClose(View view) {
        dialog.dismiss();
    }

    /**
     * Opens the subscription screen with source tag "CoinNotEnough", then closes this dialog.
     */
    public void onCoinNotEnoughSubscribe(Activity activity, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        ActivityHelper.startSubscribe(activity, 1002, "CoinNotEnough");
        dialog.dismiss();
    }

    /**
     * The view's context must be the activity for the interstitial check to apply; other contexts
     * show nothing.
     */
    public void onCoinPurchaseClose(View view) {
        dialog.dismiss();
        showCloseInterstitialAds(view.getContext());
    }

    /**
     * Opens a new fullscreen task center before closing this dialog.
     */
    public void onCoinNotEnoughTaskCenter(Activity activity, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        new DialogFactory(activity, true).showTaskCenterDialog(activity);
        dialog.dismiss();
    }

    /**
     * Chooser for a resource that has no saved paint. A number or timing button appears when the
     * file supports one, free color is always offered, the close icon may lead to an interstitial
     * and a native ad fills the scroll view.
     */
    public void showNoPaintedDialog(final Activity activity, final ResourceEntry entry) {
        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_no_painted_lay, null);
        dialog.setContentView(view);

        // setCancelable(false) turns off the framework's back handling, so this listener restores
        // the back key by calling cancel itself; other keys return false and keep their default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        ImageView img = view.findViewById(R.id.img_iv);

        String fileName = entry.fileName;
        String imgPath = ActivityHelper.getSvgPreviewPath(fileName);

        // Unlike the other dialogs here, this request goes through Glide.with and caches on disk
        // (DiskCacheStrategy.ALL), so the bundled preview can be served from cache.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(activity.getResources()
                .getDimensionPixelSize(R.dimen.dialog_img_round_corner_radius_dim)));
        ((GlideRequests) Glide.with(activity))
                .load(imgPath)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .into(img);

        final Button numberOrTimingColorBtn = view.findViewById(R.id.number_or_timing_color_btn);

        boolean isNumberPaint = PaintUtils.isNumberPaint(fileName);
        boolean isRalvaTix = PaintUtils.isRalvaTix(fileName);

        // Number-paint files take priority; a file that is neither number nor timing hides the
        // button with GONE, so its space is freed.
        if (isNumberPaint) {
            numberOrTimingColorBtn.setVisibility(View.VISIBLE);
            numberOrTimingColorBtn.setText(activity.getString(R.string.common_text_number_color_str));
        } else if (isRalvaTix) {
            numberOrTimingColorBtn.setVisibility(View.VISIBLE);
            numberOrTimingColorBtn.setText(activity.getString(R.string.common_text_timing_color_str));
            numberOrTimingColorBtn.setBackgroundResource(R.drawable.dialog_button_timing_color_bg_sel);
        } else {
            numberOrTimingColorBtn.setVisibility(View.GONE);
        }

        numberOrTimingColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Reads the locals captured above; the listener can fire only while the button is
                // visible.
                if (isNumberPaint) {
                    ActivityHelper.startNumberPaint(activity, entry, false);
                } else if (isRalvaTix) {
                    ActivityHelper.startRalvaTix(activity, entry, false);
                }

                dialog.dismiss();
            }
        });

        Button freeColorBtn = view.findViewById(R.id.free_color_btn);
        freeColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Opens free paint with type 2 and false; the restart confirmations in the
                // finished dialog pass true instead.
                ActivityHelper.startFreePaint(activity, entry, 2, false);
                dialog.dismiss();
            }
        });

        ImageView closeIv = view.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the interstitial decision, so any ad appears over the
                // activity.
                showCloseInterstitialAds(activity);
            }
        });

        ScrollView scrollView = view.findViewById(R.id.scroll_view_ad);
        AdManager.getInstance().showNativeAd(scrollView);

        showDialog();
    }

    /**
     * Chooser for a resource with saved paint: continue, switch paint type, repaint or delete. A
     * paintType of -1 means the last type stored for this file in "sp_filename_last_paint", which
     * defaults to 2 when none is stored.
     */
    public final void showPaintedDialog(final Activity activity, final ResourceEntry entry, final int paintType) {
        int resolvedType = paintType;

        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_painted_lay, null);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        ImageView img = view.findViewById(R.id.img_iv);

        String fileName = entry.fileName;
        String imagePath;
        // Example: paintType -1 with nothing stored gives resolvedType 2 and the free color image
        // path.
        if (paintType == -1) {
            resolvedType = PrefsHelper.getInt("sp_filename_last_paint", fileName, 2);
            imagePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, resolvedType) + ".png";
        } else {
            imagePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, paintType) + ".png";
        }

        // Fall back to another saved picture of this resource when the expected one is missing
        if (!FileHelper.exists(imagePath)) {
            // Types other than 0 and 2 fall back to the type 2 image and then to type 0 without a
            // further check; types 0 and 2 fall back to type 1 for number-paint files and type 3
            // otherwise. resolvedType itself is not changed, so the buttons still use the original
            // type. Example: type 3 missing but type 2 present shows the type 2 image.
            if (resolvedType != 0 && resolvedType != 2) {
                imagePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, 2) + ".png";
                if (!FileHelper.exists(imagePath)) {
                    imagePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, 0) + ".png";
                }
            } else {
                boolean isNumber = PaintUtils.isNumberPaint(fileName);
                imagePath = PaintUtils.getDorroFenDir() + "/" + PaintUtils.buildFileName(fileName, isNumber ? 1 : 3) + ".png";
            }
        }

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(BaseApplication.instance.getResources()
                .getDimensionPixelSize(R.dimen.dialog_img_round_corner_radius_dim)));
        // Both caches are skipped, so a saved image that was just rewritten is not served stale.
        Analytics2.imageRequests(img.getContext())
                .load(imagePath)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(options)
                .into(img);

        Button paintTypeBtn = view.findViewById(R.id.paint_type_btn);

        boolean isNumberPaint = PaintUtils.isNumberPaint(fileName);
        boolean isRalvaTix = PaintUtils.isRalvaTix(fileName);

        // Free-only resources have no other mode to offer, so the switch button is hidden.
        if (!isNumberPaint && !isRalvaTix) {
            paintTypeBtn.setVisibility(View.GONE);
        } else {
            paintTypeBtn.setVisibility(View.VISIBLE);
            // The label offers the other mode: a current type outside 0 and 2 offers free color,
            // otherwise number or timing. Example: resolvedType 1 shows the free color label.
            if (resolvedType != 0 && resolvedType != 2) {
                paintTypeBtn.setText(R.string.common_text_free_color_str);
            } else if (isNumberPaint) {
                paintTypeBtn.setText(R.string.common_text_number_color_str);
            } else if (isRalvaTix) {
                paintTypeBtn.setText(R.string.common_text_timing_color_str);
            }
            // Receives resolvedType, so a -1 passed in has already been replaced by the stored
            // type.
            paintTypeBtn.setOnClickListener(new PaintTypeClickListener(this, resolvedType, isNumberPaint, activity, entry, isRalvaTix));
        }

        Button continueBtn = view.findViewById(R.id.continue_btn);
        // Gets both resolvedType and the original paintType, including a -1 when the caller passed
        // one.
        continueBtn.setOnClickListener(new ContinueClickListener(this, resolvedType, activity, entry, paintType, isNumberPaint, isRalvaTix));

        // The restart panel lives in this layout; the repaint and cancel listeners are handed this
        // view to work on.
        View restartView = view.findViewById(R.id.rl_restart);

        TextView restartTitle = view.findViewById(R.id.repaint_title_tv);
        // Title is the repaint string with a question mark appended.
        restartTitle.setText(activity.getString(R.string.common_text_repaint_str) + "?");

        TextView restartCancel = view.findViewById(R.id.tv_restart_cancel);
        restartCancel.setOnClickListener(new PaintedRestartCancelListener(restartView));

        TextView restartOk = view.findViewById(R.id.tv_restart_ok);
        restartOk.setOnClickListener(new RestartConfirmClickListener(this, resolvedType, paintType, activity, entry, isNumberPaint, isRalvaTix));

        TextView repaintTv = view.findViewById(R.id.repaint_tv);
        repaintTv.setOnClickListener(new PaintedRepaintListener(restartView));

        View deleteView = view.findViewById(R.id.rl_delete);

        TextView deleteTitle = view.findViewById(R.id.delete_title_tv);
        deleteTitle.setText(activity.getString(R.string.common_text_delete_str) + "?");

        TextView deleteCancel = view.findViewById(R.id.tv_delete_cancel);
        deleteCancel.setOnClickListener(new PaintedDeleteCancelListener(deleteView));

        TextView deleteOk = view.findViewById(R.id.tv_delete_ok);
        deleteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // deletePaint receives the paintType passed into this method, not resolvedType.
                PaintUtils.deletePaint(entry, paintType);
                dialog.dismiss();
            }
        });

        TextView deleteTv = view.findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(new PaintedDeleteListener(deleteView));

        ImageView closeIv = view.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the no-painted dialog's close icon, this one drops fast repeat taps.
                if (NetUtil.isFastClick()) {
                    return;
                }

                dialog.dismiss();
                showCloseInterstitialAds(activity);
            }
        });

        showDialog();
    }

    /**
     * Applies the same rule as the paint-type button label: a type outside 0 and 2 opens free
     * color (type 2); otherwise number or timing paint opens. A free-only resource with type 0 or
     * 2 opens nothing and only closes the dialog. Example: paintType 1 opens free color.
     */
    public void onColorOptionClick(int paintType, boolean isNumberPaint, Activity activity, ResourceEntry entry, boolean isRalvaTix, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        if (paintType != 0 && paintType != 2) {
            ActivityHelper.startFreePaint(activity, entry, 2, false);
        } else if (isNumberPaint) {
            ActivityHelper.startNumberPaint(activity, entry, false);
        } else if (isRalvaTix) {
            ActivityHelper.startRalvaTix(activity, entry, false);
        }

        dialog.dismiss();
    }

    /**
     * Closes the rate alert, resets the shared flag, logs the tap, opens this app's store page and
     * records in "sp_key_rate_alert_comment_clicked" that the user went to rate.
     */
    public void onRateFiveStarClick(View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        dialog.dismiss();

        rateAlertShown = false;

        String[] params = new String[] {};
        Analytics2.trackEvent("App_RateAlert_5Star_Clicked", params);
        Analytics2.logEvent("App_RateAlert_5Star_Clicked", params);

        // context must be an Activity; the cast throws for any other context.
        Activity activity = (Activity) context;
        if (activity != null) {
            try {
                String packageName = activity.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (!TextUtils.isEmpty("com.huawei.appmarket")) {
                        // The intent is pinned to one store package; if that app is missing,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // prints.
                        intent.setPackage("com.huawei.appmarket");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Written even when opening the store failed, since the catch falls through to here.
        PrefsHelper.putBoolean("sp_key_rate_alert_comment_clicked", true);
    }

    /**
     * Restart-style open (true). When paintType is not 0 and colorType is not 2, number or timing
     * paint restarts; otherwise free paint restarts with colorType. Example: paintType 1 with
     * colorType 2 restarts free paint in type 2; paintType 0 always goes to free paint.
     */
    public void onColorOptionWithCheck(int paintType, int colorType, Activity activity, ResourceEntry entry, boolean isNumberPaint, boolean isRalvaTix, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        if (paintType != 0 && colorType != 2) {
            if (isNumberPaint) {
                ActivityHelper.startNumberPaint(activity, entry, true);
            } else if (isRalvaTix) {
                ActivityHelper.startRalvaTix(activity, entry, true);
            }
        } else {
            ActivityHelper.startFreePaint(activity, entry, colorType, true);
        }

        dialog.dismiss();
    }

    public static void refreshCoinText(View view, final TextView tv) {
        // Posting defers the update to the view's UI queue, and the balance is read when the
        // runnable runs, not when this is called; a null TextView is ignored.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (tv != null) {
                    tv.setText(String.valueOf(CoinManager.getInstance().getCoins()));
                }
            }
        });
    }

    public static void postCoinText(View view, final TextView tv) {
        // Same deferred update as refreshCoinText: the balance is read when the posted runnable
        // runs on the view's queue.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (tv != null) {
                    tv.setText(String.valueOf(CoinManager.getInstance().getCoins()));
                }
            }
        });
    }

    /**
     * On every way out of the dialog, its coin listener is removed, then the given dismiss
     * listener, if any, runs.
     */
    public static void removeCoinListenerOnDismiss(Dialog dialog, CoinListener coinListener,
                                                   DialogInterface.OnDismissListener dismissListener) {
        // The lambda replaces any dismiss listener set earlier on this dialog, so callers pass
        // their own through dismissListener.
        dialog.setOnDismissListener(d -> {
            CoinManager.getInstance().listeners.remove(coinListener);
            if (dismissListener != null) {
                dismissListener.onDismiss(d);
            }
        });
    }

    /**
     * Fullscreen coin task center. It shows the balance and keeps it current through a
     * CoinListener, and lists tasks whose done state comes from Analytics2.isTaskDone. A done task
     * shows a toast; an open task leads to its screen and closes the dialog. The reward video task
     * needs an FCBaseAdsActivity, and a subscription banner shows only on wide screens.
     */
    public void showTaskCenterDialog(final Activity activity) {
        dialog.setCancelable(false);

        final View view = View.inflate(context, R.layout.dialog_task_center_fullscreen_lay, null);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        TextView title = view.findViewById(R.id.task_card_title);
        // Same width threshold as the banner below: widths up to 1920 px force a one-line title
        // and hide the banner. Example: 1080 px gives one line and no banner; 2400 px shows the
        // banner and lets the title wrap.
        if (NotchHelper.getScreenWidth() <= 1920) {
            title.setLines(1);
        }

        final TextView coinView = view.findViewById(R.id.tv_common_coin);

        // Sets the balance once at show time; later changes arrive through the listener below.
        if (coinView != null) {
            coinView.setText(String.valueOf(CoinManager.getInstance().getCoins()));
        }

        // The listener posts to the view, so the TextView is updated on the UI thread whichever
        // thread changes the balance.
        final CoinListener coinListener = () -> view.post(new Runnable() {
            @Override
            public void run() {
                if (coinView != null) {
                    coinView.setText(String.valueOf(CoinManager.getInstance().getCoins()));
                }
            }
        });

        CoinManager.getInstance().listeners.add(coinListener);
        // Every way out (close, back, the subscription banner, a task) drops the coin listener.
        removeCoinListenerOnDismiss(dialog, coinListener, null);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                dialog.dismiss();
                // The dialog closes before the interstitial decision.
                showCloseInterstitialAds(activity);
            }
        });

        final TaskItemView rewardVideoItemView = view.findViewById(R.id.reward_video_item_view);
        View rewardVideoDividerView = view.findViewById(R.id.reward_video_divider_v);

        // Only ad-capable activities show the reward video task and its divider; elsewhere both
        // are GONE.
        if (activity instanceof FCBaseAdsActivity) {
            rewardVideoItemView.setVisibility(View.VISIBLE);
            rewardVideoDividerView.setVisibility(View.VISIBLE);

            boolean taskRewardVideoDone = Analytics2.isTaskDone("RewardVideo");
            rewardVideoItemView.setDone(taskRewardVideoDone);

            rewardVideoItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isFastClick()) {
                        return;
                    }

                    // Rechecks done at tap time, since the task may have been completed after the
                    // dialog opened.
                    if (Analytics2.isTaskDone("RewardVideo")) {
                        Toast.makeText(BaseApplication.instance, v.getContext().getString(R.string.task_has_done_str), Toast.LENGTH_LONG).show();
                    } else {
                        ((FCBaseAdsActivity)activity).showRewardAd(new Runnable() {
                            @Override
                            public void run() {
                                // Both ad callbacks post to the main handler, so the task flag,
                                // item view and dialog are touched on the main thread.
                                AppExecutors.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Marks the task done and updates the item; the coin
                                        // reward for the task is not added here.
                                        Analytics2.setTaskDone("RewardVideo", true);
                                        rewardVideoItemView.setDone(true);
                                        dialog.dismiss();
                                        CoinManager.getInstance().listeners.remove(coinListener);
                                    }
                                });
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                AppExecutors.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the dialog closes and the failure is reported
                                        // through Analytics2.showRewardFailed.
                                        Analytics2.showRewardFailed(activity);
                                        dialog.dismiss();
                                        CoinManager.getInstance().listeners.remove(coinListener);
                                    }
                                });
                            }
                        }, true);
                    }
                }
            });
        } else {
            rewardVideoItemView.setVisibility(View.GONE);
            rewardVideoDividerView.setVisibility(View.GONE);
        }

        final TaskItemView colorOneFreePicItemView = view.findViewById(R.id.color_one_pics_item_view);

        boolean taskColorOneFreePicDone = Analytics2.isTaskDone("ColorOneFreePic");
        colorOneFreePicItemView.setDone(taskColorOneFreePicDone);

        colorOneFreePicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (Analytics2.isTaskDone("ColorOneFreePic")) {
                    Toast.makeText(BaseApplication.instance, v.getContext().getString(R.string.task_has_done_str), Toast.LENGTH_LONG).show();
                } else {
                    // Starts free paint in type 2 on the first entry held by BitmapCache, using
                    // the item view's context as the activity.
                    Activity activity = (Activity)colorOneFreePicItemView.getContext();
                    ResourceEntry firstEntry = BitmapCache.getInstance().getFirstEntry();

                    ActivityHelper.startFreePaint(activity, firstEntry, 2, false);
                    dialog.dismiss();

                    CoinManager.getInstance().listeners.remove(coinListener);
                }
            }
        });

        final TaskItemView savePicItemView = view.findViewById(R.id.color_save_pics_item_view);

        boolean taskSaveOnePicDone = Analytics2.isTaskDone("SaveOnePic");
        savePicItemView.setDone(taskSaveOnePicDone);

        savePicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (Analytics2.isTaskDone("SaveOnePic")) {
                    Toast.makeText(BaseApplication.instance, v.getContext().getString(R.string.task_has_done_str), Toast.LENGTH_LONG).show();
                } else {
                    // Uses the same first entry and free paint type 2 as the free-picture task.
                    Activity activity = (Activity)colorOneFreePicItemView.getContext();
                    ResourceEntry firstEntry = BitmapCache.getInstance().getFirstEntry();

                    ActivityHelper.startFreePaint(activity, firstEntry, 2, false);
                    dialog.dismiss();

                    CoinManager.getInstance().listeners.remove(coinListener);
                }
            }
        });

        final TaskItemView numberColorOnePicItemView = view.findViewById(R.id.number_color_one_pic_item_view);

        boolean taskColorOneNumberPicDone = Analytics2.isTaskDone("ColorOneNumberPic");
        numberColorOnePicItemView.setDone(taskColorOneNumberPicDone);

        numberColorOnePicItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (Analytics2.isTaskDone("ColorOneNumberPic")) {
                    Toast.makeText(BaseApplication.instance, v.getContext().getString(R.string.task_has_done_str), Toast.LENGTH_LONG).show();
                } else {
                    Activity activity = (Activity) colorOneFreePicItemView.getContext();
                    ResourceEntry randomEntry = null;

                    // Pick a random number-paint resource from the bundled asset folders
                    try {
                        ArrayList<ResourceEntry> entries = new ArrayList<>();
                        // Collects every number-paint file from each folder in Catalog.categories,
                        // testing the base name with isNumberPaint. Example: folders holding 2, 0
                        // and 5 number files give 7 entries and nextInt(7) picks one uniformly.
                        for (String folder : Catalog.categories) {
                            String[] names = BaseApplication.instance.getAssets().list(folder);
                            if (names != null && names.length > 0) {
                                ArrayList<String> nameList = new ArrayList<>(Arrays.asList(names));
                                ArrayList<ResourceEntry> numberEntries = new ArrayList<>();
                                for (String name : nameList) {
                                    if (PaintUtils.isNumberPaint(PaintUtils.getBaseName(name))) {
                                        numberEntries.add(new ResourceEntry(name, folder));
                                    }
                                }
                                if (numberEntries.size() > 0) {
                                    entries.addAll(numberEntries);
                                }
                            }
                        }
                        randomEntry = entries.get(new Random().nextInt(entries.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Starts number paint with the chosen entry and false, then closes the task
                    // center.
                    ActivityHelper.startNumberPaint(activity, randomEntry, false);
                    dialog.dismiss();

                    CoinManager.getInstance().listeners.remove(coinListener);
                }
            }
        });

        final TaskItemView colorShareItemView = view.findViewById(R.id.color_share_pic_item_view);

        boolean taskShareOnePicDone = Analytics2.isTaskDone("ShareOnePic");
        colorShareItemView.setDone(taskShareOnePicDone);

        colorShareItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (Analytics2.isTaskDone("ShareOnePic")) {
                    Toast.makeText(BaseApplication.instance, v.getContext().getString(R.string.task_has_done_str), Toast.LENGTH_LONG).show();
                } else {
                    // The dialog must have been opened from MainActivity, or this cast throws; the
                    // pager then moves to index 2.
                    MainActivity activity = (MainActivity)v.getContext();
                    ViewPager viewPager = activity.viewPager;
                    if (viewPager != null) {
                        viewPager.setCurrentItem(2);
                    }

                    dialog.dismiss();

                    CoinManager.getInstance().listeners.remove(coinListener);
                }
            }
        });

        final TaskItemView colorShareVideoItemView = view.findViewById(R.id.color_share_video_item_view);

        boolean taskShareOneVideoDone = Analytics2.isTaskDone("ShareOneVideo");
        colorShareVideoItemView.setDone(taskShareOneVideoDone);

        colorShareVideoItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (Analytics2.isTaskDone("ShareOneVideo")) {
                    Toast.makeText(BaseApplication.instance, v.getContext().getString(R.string.task_has_done_str), Toast.LENGTH_LONG).show();
                } else {
                    // Same route as the share-picture task: MainActivity's pager moves to index 2.
                    MainActivity activity = (MainActivity)v.getContext();
                    ViewPager viewPager = activity.viewPager;
                    if (viewPager != null) {
                        viewPager.setCurrentItem(2);
                    }

                    dialog.dismiss();

                    CoinManager.getInstance().listeners.remove(coinListener);
                }
            }
        });

        ImageView subscriptionBannerIv = view.findViewById(R.id.subscription_banner_iv);

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(subscriptionBannerIv.getContext().getResources()
                .getDimensionPixelSize(R.dimen.item_round_corner_radius)));
        // The banner is a drawable resource rounded with the item corner radius and not cached on
        // disk.
        Analytics2.imageRequests(subscriptionBannerIv.getContext())
                .load(R.drawable.subscription_banner_dra)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .into(subscriptionBannerIv);

        subscriptionBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Source tag "CoinCenterSubBanner"; the dialog closes after the subscription
                // screen is started.
                ActivityHelper.startSubscribe(activity, 1002, "CoinCenterSubBanner");

                dismissDialog();
            }
        });

        // Widths below 1921 px hide the banner, the same cut as the title rule above.
        if (NotchHelper.getScreenWidth() < 1921) {
            subscriptionBannerIv.setVisibility(View.GONE);
        } else {
            subscriptionBannerIv.setVisibility(View.VISIBLE);
        }

        showDialog();
    }

    /**
     * Bulb tip shop. Six items buy 1, 2, 5, 10, 20 or 50 tips at 20 coins each through buyBulbTips
     * for number paint or buyTimingBulbTips otherwise. The runnable runs only after a successful
     * purchase, and dismissListener runs after the coin listener is removed.
     */
    public void showBulbTipDialog(final Activity activity, final Runnable runnable, DialogInterface.OnDismissListener dismissListener, final boolean isNumberPaint) {
        dialog.setCancelable(false);

        final View view = View.inflate(context, R.layout.dialog_bulb_tip_fullscreen_lay, null);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        final TextView coinView = view.findViewById(R.id.tv_common_coin);

        if (coinView != null) {
            coinView.setText(String.valueOf(CoinManager.getInstance().getCoins()));
        }

        final CoinListener coinListener = () -> view.post(new Runnable() {
            @Override
            public void run() {
                if (coinView != null) {
                    coinView.setText(String.valueOf(CoinManager.getInstance().getCoins()));
                }
            }
        });

        CoinManager.getInstance().listeners.add(coinListener);
        // Every way out drops the coin listener, then hands on to the caller's dismiss listener.
        removeCoinListenerOnDismiss(dialog, coinListener, dismissListener);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon has no fast-click guard; the analytics type says which paint mode
                // the shop served.
                dialog.dismiss();

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_Close" : "RalvaTix_Close"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        BulbTipsItemView bulbTipsItem1 = view.findViewById(R.id.bulb_tips_item_1_view);
        bulbTipsItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (isNumberPaint) {
                    // One tip costs 20 coins; the buy methods close this dialog whether or not the
                    // purchase succeeds.
                    buyBulbTips(activity, 1, runnable);
                } else {
                    buyTimingBulbTips(activity, 1, runnable);
                }

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_BulbTip1" : "RalvaTix_BulbTip1"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        BulbTipsItemView bulbTipsItem2 = view.findViewById(R.id.bulb_tips_item_2_view);
        bulbTipsItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (isNumberPaint) {
                    // Two tips cost 40 coins.
                    buyBulbTips(activity, 2, runnable);
                } else {
                    buyTimingBulbTips(activity, 2, runnable);
                }

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_BulbTip2" : "RalvaTix_BulbTip2"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        BulbTipsItemView bulbTipsItem3 = view.findViewById(R.id.bulb_tips_item_3_view);
        bulbTipsItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (isNumberPaint) {
                    // Five tips cost 100 coins.
                    buyBulbTips(activity, 5, runnable);
                } else {
                    buyTimingBulbTips(activity, 5, runnable);
                }

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_BulbTip5" : "RalvaTix_BulbTip5"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        BulbTipsItemView bulbTipsItem4 = view.findViewById(R.id.bulb_tips_item_4_view);
        bulbTipsItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (isNumberPaint) {
                    // Ten tips cost 200 coins.
                    buyBulbTips(activity, 10, runnable);
                } else {
                    buyTimingBulbTips(activity, 10, runnable);
                }

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_BulbTip10" : "RalvaTix_BulbTip10"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        BulbTipsItemView bulbTipsItem5 = view.findViewById(R.id.bulb_tips_item_5_view);
        bulbTipsItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (isNumberPaint) {
                    // Twenty tips cost 400 coins.
                    buyBulbTips(activity, 20, runnable);
                } else {
                    buyTimingBulbTips(activity, 20, runnable);
                }

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_BulbTip20" : "RalvaTix_BulbTip20"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        BulbTipsItemView bulbTipsItem6 = view.findViewById(R.id.bulb_tips_item_6_view);
        bulbTipsItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (isNumberPaint) {
                    // Fifty tips cost 1000 coins.
                    buyBulbTips(activity, 50, runnable);
                } else {
                    buyTimingBulbTips(activity, 50, runnable);
                }

                String[] params = new String[] {"Type", isNumberPaint ? "NumberPaint_BulbTip50" : "RalvaTix_BulbTip50"};
                Analytics2.trackEvent("App_BulbTip_Dialog_Click", params);
                Analytics2.logEvent("App_BulbTip_Dialog_Click", params);
            }
        });

        ImageView subscriptionBannerIv = view.findViewById(R.id.subscription_banner_iv);

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(subscriptionBannerIv.getContext().getResources()
                .getDimensionPixelSize(R.dimen.item_round_corner_radius)));
        Analytics2.imageRequests(subscriptionBannerIv.getContext())
                .load(R.drawable.subscription_banner_dra)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .into(subscriptionBannerIv);

        subscriptionBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Source tag "BulbTipSubBanner" identifies where the subscription screen was
                // opened.
                ActivityHelper.startSubscribe(activity, 1002, "BulbTipSubBanner");

                // The flag is set so RalvaTixActivity knows its next resume follows the
                // subscription screen opened from here.
                if (activity instanceof RalvaTixActivity) {
                    RalvaTixActivity.skipNextResume = true;
                }

                dismissDialog();
            }
        });

        showDialog();
    }

    /**
     * Shares a finished picture. The image shows at once while VideoGenerator builds a video for
     * paintType in the background; the video view appears when generation succeeds. A share-video
     * tap before then waits through playWhenReady. The watermark entry is hidden for pro users and
     * the edit button appears only when showEdit is true.
     */
    public void showShareDialog(final BaseActivity activity, final String imagePath, String sourcePath, final int paintType, boolean showEdit, final View.OnClickListener shareClick, final View.OnClickListener shareVideoClick) {
        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_share_lay, null);
        dialog.setContentView(view);

        final ImageView shareImg = view.findViewById(R.id.share_img_iv);

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(BaseApplication.instance.getResources()
                .getDimensionPixelSize(R.dimen.dialog_img_round_corner_radius_dim)));
        Analytics2.imageRequests(shareImg.getContext()).asDrawable().load(imagePath)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(options)
                .into(shareImg);

        final TextureVideoView videoView = view.findViewById(R.id.share_video_view);

        // videoPath is the file that is played and shared once generation succeeds.
        final String videoPath = PaintUtils.getPaintPath(sourcePath, paintType);

        ImageView closeIv = view.findViewById(R.id.share_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        boolean isRemoved = AdConfig.getInstance().isPro();
        View removeWatermarkCv = view.findViewById(R.id.remove_watermark_cl);
        // Pro users already have no watermark, so the remove-watermark entry is hidden.
        removeWatermarkCv.setVisibility(isRemoved ? View.GONE : View.VISIBLE);
        removeWatermarkCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startSubscribe(activity, 1002, "ShareRemoveWaterMark");
                dialog.dismiss();
            }
        });

        final Runnable showVideoTask = new Runnable() {
            @Override
            public void run() {
                // Marks the video ready before anything else, so a share tap from now on shares
                // directly.
                videoReady = true;

                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(videoPath);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (NetUtil.isFastClick()) {
                            return;
                        }

                        videoView.start();
                    }
                });

                // playAgain is handed to the completion and error listeners; the restart helpers
                // below remove it from the view's queue before resetting the player.
                final Runnable playAgain = new Runnable() {
                    @Override
                    public void run() {
                        videoView.start();
                    }
                };

                videoView.setOnCompletionListener(new ShareVideoCompletionListener(videoView, playAgain));
                videoView.setOnErrorListener(new ShareVideoErrorListener(videoView, playAgain));
                // The info listener receives the cover image so it can be hidden once video frames
                // render.
                videoView.setOnInfoListener(new ShareVideoInfoListener(shareImg));

                // A share-video tap that arrived before the video existed is served now, once, and
                // the flag is cleared so it does not repeat.
                if (playWhenReady) {
                    playWhenReady = false;
                    PaintUtils.shareFile(activity, videoPath, "ExampleApp");
                }

                // Closes the loading tip that the share-video button shows while waiting.
                activity.dismissTipDialog();
            }
        };

        final Runnable hideVideoTask = new Runnable() {
            @Override
            public void run() {
                // On failure, a pending share request is dropped and the loading tip closes.
                videoReady = false;

                if (playWhenReady) {
                    playWhenReady = false;
                }

                activity.dismissTipDialog();
            }
        };

        // Generator by paintType: 0 free mode, 2 free color, 3 timing, and every other value, 1
        // included, number.
        if (paintType == 0) {
            VideoGenerator.generateVideoForFreeMode(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        } else if (paintType == 2) {
            VideoGenerator.generateVideoForFreeColor(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        } else if (paintType == 3) {
            VideoGenerator.generateVideoForTiming(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        } else {
            VideoGenerator.generateVideoForNumber(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        }

        Button shareImgButton = view.findViewById(R.id.share_img_btn);
        Button shareVideoButton = view.findViewById(R.id.share_video_btn);

        // Video paths containing "cameras" hide the share-video button, although generation above
        // still runs.
        if (!TextUtils.isEmpty(videoPath) && videoPath.contains("cameras")) {
            shareVideoButton.setVisibility(View.GONE);
        }

        shareImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (shareClick != null) {
                    shareClick.onClick(v);
                }
            }
        });

        shareVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Example: a tap before generation finishes shows the loading tip and sets
                // playWhenReady; a later success shares once and closes the tip. shareVideoClick
                // runs after either branch.
                if (videoReady) {
                    playWhenReady = false;
                    PaintUtils.shareFile(activity, videoPath, "ExampleApp");
                } else {
                    activity.showTipDialog(activity.getString(R.string.loading_video_str));
                    playWhenReady = true;
                }

                if (shareVideoClick != null) {
                    shareVideoClick.onClick(v);
                }
            }
        });

        Button imagePhotoEditBtn = view.findViewById(R.id.share_photo_edit_btn);
        imagePhotoEditBtn.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        imagePhotoEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the edit screen starts with the same image path and
                // paintType.
                dialog.dismiss();

                ActivityHelper.startPaintMore(activity, imagePath, paintType);
            }
        });

        showDialog();
    }

    /**
     * Same routing as onColorOptionWithCheck but without a fast-click guard, with the non-restart
     * flag false, and with the free type chosen by the caller.
     */
    public void onColorOptionNoCheck(int paintType, Activity activity, ResourceEntry entry, int freeType, boolean isNumberPaint, boolean isRalvaTix, View view) {
        if (paintType != 0 && paintType != 2) {
            if (isNumberPaint) {
                ActivityHelper.startNumberPaint(activity, entry, false);
            } else if (isRalvaTix) {
                ActivityHelper.startRalvaTix(activity, entry, false);
            }
        } else {
            ActivityHelper.startFreePaint(activity, entry, freeType, false);
        }

        dialog.dismiss();
    }

    /**
     * Dialog for a finished artwork. It shows the image, plays a video stored next to it, and
     * offers share, save to gallery, repaint, free color and delete.
     */
    public void showPaintedFinishedDialog(final BaseActivity activity, final ResourceEntry entry, final String imagePath, final int paintType) {
        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_number_paint_finished_lay, null);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        ImageView shareImg = view.findViewById(R.id.share_img_iv);

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(BaseApplication.instance.getResources()
                .getDimensionPixelSize(R.dimen.dialog_img_round_corner_radius_dim)));
        Analytics2.imageRequests(shareImg.getContext()).asDrawable().load(imagePath)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(options)
                .into(shareImg);

        final TextureVideoView videoView = view.findViewById(R.id.share_video_view);

        String videoPath = "";
        if (!TextUtils.isEmpty(imagePath) && imagePath.contains(".")) {
            // The video path swaps the extension for .mp4: "/dir/pic.png" becomes "/dir/pic.mp4".
            // An empty path or one without a dot leaves videoPath empty.
            videoPath = imagePath.substring(0, imagePath.lastIndexOf(".")) + ".mp4";
        }

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new FinishedVideoPreparedListener(videoView));

        final Runnable playAgain = new Runnable() {
            @Override
            public void run() {
                videoView.start();
            }
        };

        videoView.setOnCompletionListener(new FinishedVideoCompletionListener(videoView, playAgain));
        videoView.setOnErrorListener(new FinishedVideoErrorListener(videoView, playAgain));
        videoView.setOnInfoListener(new FinishedVideoInfoListener(shareImg));

        ImageView closeIv = view.findViewById(R.id.share_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                dialog.dismiss();

                showCloseInterstitialAds(activity);
            }
        });

        Button shareImgButton = view.findViewById(R.id.share_img_btn);
        final Button shareVideoButton = view.findViewById(R.id.share_video_btn);

        shareImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Shares the image file directly, with no loading step.
                PaintUtils.shareFile(activity, imagePath, "ExampleApp");
            }
        });

        final String finalVideoPath = videoPath;

        shareVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // An existing video is shared at once; otherwise a loading tip shows, and after
                // 3000 ms on the button's queue the tip closes and the share is attempted with the
                // same path.
                if (!TextUtils.isEmpty(finalVideoPath) && FileHelper.exists(finalVideoPath)) {
                    PaintUtils.shareFile(activity, finalVideoPath, "ExampleApp");
                } else {
                    activity.showTipDialog(activity.getString(R.string.loading_video_str));
                    shareVideoButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissTipDialog();
                            PaintUtils.shareFile(activity, finalVideoPath, "ExampleApp");
                        }
                    }, 3000);
                }
            }
        });

        TextView saveImageTv = view.findViewById(R.id.save_img_btn_tv);
        saveImageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // The boolean tells saveToGallery whether the file is a video: false for the
                // image, true for the video below.
                ArtPercentUtil.saveToGallery(activity, imagePath, false);
            }
        });

        TextView saveVideoTv = view.findViewById(R.id.save_video_btn_tv);
        saveVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                ArtPercentUtil.saveToGallery(activity, finalVideoPath, true);
            }
        });

        final View restartView = view.findViewById(R.id.rl_restart);
        String repaintStr = activity.getString(R.string.common_text_repaint_str);
        String repaintTip = repaintStr + "?";

        TextView restartTitle = view.findViewById(R.id.repaint_title_tv);
        restartTitle.setText(repaintTip);

        TextView restartCancel = view.findViewById(R.id.tv_restart_cancel);
        restartCancel.setOnClickListener(new FinishedRestartCancelListener(restartView));

        TextView restartOk = view.findViewById(R.id.tv_restart_ok);
        restartOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Restarts in the mode the dialog was opened with: 0 or 2 in free paint with that
                // type, 1 in number paint, 3 in timing. Any other type starts nothing and only
                // closes the dialog.
                if (paintType == 0 || paintType == 2) {
                    ActivityHelper.startFreePaint(activity, entry, paintType, true);
                } else if (paintType == 1) {
                    ActivityHelper.startNumberPaint(activity, entry, true);
                } else if (paintType == 3) {
                    ActivityHelper.startRalvaTix(activity, entry, true);
                }

                dialog.dismiss();
            }
        });

        TextView repaintTv = view.findViewById(R.id.repaint_tv);
        repaintTv.setOnClickListener(new FinishedRepaintListener(restartView));

        TextView freeColorTv = view.findViewById(R.id.free_color_tv);
        freeColorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Free color here restarts (true), unlike the not-painted chooser, which passes
                // false.
                ActivityHelper.startFreePaint(activity, entry, 2, true);
                dialog.dismiss();
            }
        });

        final View deleteView = view.findViewById(R.id.rl_delete);
        String deleteStr = activity.getString(R.string.common_text_delete_str);
        String deleteTip = deleteStr + "?";

        TextView deleteTitle = view.findViewById(R.id.delete_title_tv);
        deleteTitle.setText(deleteTip);

        TextView deleteCancel = view.findViewById(R.id.tv_delete_cancel);
        deleteCancel.setOnClickListener(new FinishedDeleteCancelListener(deleteView));

        TextView deleteOk = view.findViewById(R.id.tv_delete_ok);
        deleteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Deletes the saved paint for the type this dialog was opened with.
                PaintUtils.deletePaint(entry, paintType);

                dialog.dismiss();
            }
        });

        TextView deleteTv = view.findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(new FinishedDeleteListener(deleteView));

        showDialog();
    }

    /**
     * Offers a reward ad for extra coins from the daily bonus. Nothing happens unless the view's
     * context is an FCBaseAdsActivity whose rewardPending is true. Any exception thrown while
     * setting this up is printed and swallowed.
     */
    public void showWatchAdsForCoins(View view) {
        try {
            Context context = view.getContext();
            if (context instanceof FCBaseAdsActivity) {
                final FCBaseAdsActivity activity = (FCBaseAdsActivity)context;
                if (!activity.rewardPending) {
                    return;
                }

                DailyBonusMoreCoinDialog.show(activity.getSupportFragmentManager(), new DailyBonusMoreCoinDialog.BonusClaimCallback() {
                    @Override
                    public void onClaimed() {
                        // The claim tap is dropped when it follows another too quickly, so one
                        // claim cannot start two ads.
                        if (NetUtil.isFastClick()) {
                            return;
                        }

                        String[] params = new String[] {"Type", "WatchAdsVideo"};
                        Analytics2.trackEvent("DailyBonus_MoreCoin_Button_Clicked", params);
                        Analytics2.logEvent("DailyBonus_MoreCoin_Button_Clicked", params);

                        activity.showRewardAd(new Runnable() {
                            @Override
                            public void run() {
                                AppExecutors.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A fixed 20 coins per watched ad, added on the main
                                        // thread, after which the ad claim counter goes up.
                                        int watchAdsRewardCoins = 20;

                                        CoinManager.getInstance().addCoins(watchAdsRewardCoins);

                                        Analytics2.increaseAdsCoinClaimCount();
                                    }
                                });
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                AppExecutors.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure, this DialogFactory's dialog closes and the
                                        // failure is reported.
                                        dialog.dismiss();

                                        Analytics2.showRewardFailed(activity);
                                    }
                                });
                            }
                        }, true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the rate alert and counts deferrals, capped at 2: 0 becomes 1, 1 becomes 2, and 2
     * stays 2.
     */
    public void onRateLaterClick(View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        dialog.dismiss();

        rateAlertShown = false;

        String[] params = new String[] {};
        Analytics2.trackEvent("App_RateAlert_Later_Clicked", params);
        Analytics2.logEvent("App_RateAlert_Later_Clicked", params);

        int cancelCount = PrefsHelper.getInt("sp_key_rate_alert_cancel_count", 0);
        if (cancelCount < 2) {
            cancelCount = cancelCount + 1;
            PrefsHelper.putInt("sp_key_rate_alert_cancel_count", cancelCount);
        }
    }

    public void onDismissAndRun(Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // The dialog closes first, then the caller's runnable runs; a null runnable just closes.
        dialog.dismiss();

        if (runnable != null) {
            runnable.run();
        }
    }

    public void onContinueAndRun(Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Same order as onDismissAndRun: close, then run the runnable if one was given.
        dialog.dismiss();

        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * No fast-click guard, and continueRun must not be null; the analytics event follows the run.
     */
    public void onPauseContinueClick(Runnable continueRun, View view) {
        dismissDialog();

        continueRun.run();

        String[] params = new String[] {"Type", "ContinueGame"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    /**
     * Same shape as onPauseContinueClick with type "RestartGame"; restartRun must not be null.
     */
    public void onRestartGameClick(Runnable restartRun, View view) {
        dismissDialog();

        restartRun.run();

        String[] params = new String[] {"Type", "RestartGame"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    /**
     * Same shape with type "SaveAndExit"; saveRun must not be null.
     */
    public void onSaveAndExitClick(Runnable saveRun, View view) {
        dismissDialog();

        saveRun.run();

        String[] params = new String[] {"Type", "SaveAndExit"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    public void onTimingPauseBannerClick(Activity activity, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        ActivityHelper.startSubscribe(activity, 1002, "RalvaTixPauseTipSubBanner");

        // Set unconditionally here, before the subscription screen covers the timing activity.
        RalvaTixActivity.skipNextResume = true;

        dialog.dismiss();
    }

    public void onBulbTipFirstClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Buys one bulb tip for 20 coins; buyBulbTips closes this dialog itself.
        buyBulbTips(activity, 1, runnable);

        String[] params = new String[] {"Type", "BulbTip1"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    public void onBulbTipSecondClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Buys two bulb tips for 40 coins.
        buyBulbTips(activity, 2, runnable);

        String[] params = new String[] {"Type", "BulbTip2"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    public void onPauseAddTimeTwoClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Buys two add-time tips for 40 coins; buyAddTimeTips closes the dialog.
        buyAddTimeTips(activity, 2, runnable);

        String[] params = new String[] {"Type", "AddTimeTip2"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    public void onPauseAddTimeOneClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Buys one add-time tip for 20 coins.
        buyAddTimeTips(activity, 1, runnable);

        String[] params = new String[] {"Type", "AddTimeTip1"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    public void onPauseCloseClick(View view) {
        // No fast-click guard; logs "Close" under the pause event name.
        dialog.dismiss();

        String[] params = new String[] {"Type", "Close"};
        Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", params);
    }

    public void onAddTimeCloseClick(View view) {
        // Logs "Close" under the add-time event name, not the pause one.
        dialog.dismiss();

        String[] params = new String[] {"Type", "Close"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    /**
     * Charges 20 coins per tip. Example: add 5 costs 100; with 120 coins, 100 are spent and the
     * stored count goes from its default of 2 (when none is stored) to 7. With too few coins a
     * toast shows and the subscription screen opens. The dialog is dismissed in both cases.
     */
    public final void buyBulbTips(Activity activity, int add, Runnable runnable) {
        int coinCount = CoinManager.getInstance().getCoins();

        int coinNeed = add * 20;

        boolean isNumberPaint = activity instanceof NumberPaintActivity;

        if (coinCount >= coinNeed) {
            CoinManager.getInstance().spendCoins(coinNeed);

            // The pref name and key are chosen by whether the activity is a NumberPaintActivity;
            // any other activity uses the timing-paint keys.
            String spName = !isNumberPaint ? "sp_filename_timing_paint" : "sp_filename_number_paint";
            String spKey = !isNumberPaint ? "sp_key_timing_paint_bulb_tip_count" : "sp_key_number_paint_bulb_tip_count";

            int currCount = PrefsHelper.getInt(spName, spKey, 2);
            currCount += add;

            PrefsHelper.putInt(spName, spKey, currCount);

            if (runnable != null) {
                // The runnable runs only after a successful purchase, once the new count is
                // stored.
                runnable.run();
            }
        } else {
            Toast.makeText(activity, R.string.task_center_coin_not_enough_str, Toast.LENGTH_LONG).show();

            ActivityHelper.startSubscribe(activity, 1002, "BulbTipCoinNotEnough");

            // The flag is raised only for RalvaTixActivity here. buyTimingBulbTips and
            // buyAddTimeTips raise it unconditionally before leaving for the subscription screen.
            if (activity instanceof RalvaTixActivity) {
                RalvaTixActivity.skipNextResume = true;
            }
        }

        dismissDialog();
    }

    /**
     * Always uses the timing-paint keys, with a default count of 3 when none is stored. Example:
     * add 1 with nothing stored costs 20 coins and stores 4.
     */
    public final void buyTimingBulbTips(Activity activity, int add, Runnable runnable) {
        int coinCount = CoinManager.getInstance().getCoins();
        int coinNeed = add * 20;
        if (coinCount >= coinNeed) {
            CoinManager.getInstance().spendCoins(coinNeed);

            String spName = "sp_filename_timing_paint";
            String spKey = "sp_key_timing_paint_bulb_tip_count";

            int currCount = PrefsHelper.getInt(spName, spKey, 3);
            currCount += add;

            PrefsHelper.putInt(spName, spKey, currCount);

            if (runnable != null) {
                runnable.run();
            }
        } else {
            Toast.makeText(activity, R.string.task_center_coin_not_enough_str, Toast.LENGTH_LONG).show();

            ActivityHelper.startSubscribe(activity, 1002, "BulbTipCoinNotEnough");

            // Set unconditionally before the subscription screen opens.
            RalvaTixActivity.skipNextResume = true;
        }

        dismissDialog();
    }

    public void onAddTimeSubBannerClick(Activity activity, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        ActivityHelper.startSubscribe(activity, 1002, "AddTimeTipSubBanner");

        // Set before the dialog closes so the flag is in place when the subscription screen covers
        // the activity.
        RalvaTixActivity.skipNextResume = true;

        dismissDialog();
    }

    /**
     * Same pricing as the tip buyers (20 coins each) but for the add-time count, defaulting to 3.
     * Example: add 10 costs 200 coins and raises a default 3 to 13.
     */
    public final void buyAddTimeTips(Activity activity, int add, Runnable runnable) {
        int coinCount = CoinManager.getInstance().getCoins();
        int coinNeed = add * 20;
        if (coinCount >= coinNeed) {
            CoinManager.getInstance().spendCoins(coinNeed);

            String spName = "sp_filename_timing_paint";
            String spKey = "sp_key_timing_paint_add_time_tip_count";

            int currCount = PrefsHelper.getInt(spName, spKey, 3);
            currCount += add;

            PrefsHelper.putInt(spName, spKey, currCount);

            if (runnable != null) {
                // The runnable runs only when coins were spent and the new count stored.
                runnable.run();
            }
        } else {
            Toast.makeText(activity, R.string.task_center_coin_not_enough_str, Toast.LENGTH_LONG).show();

            ActivityHelper.startSubscribe(activity, 1002, "AddTimeTipCoinNotEnough");

            RalvaTixActivity.skipNextResume = true;
        }

        dismissDialog();
    }

    public void onAddTimeOneClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // One add-time tip for 20 coins.
        buyAddTimeTips(activity, 1, runnable);

        String[] params = new String[] {"Type", "Tip1"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    public void onAddTimeTwoClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Two add-time tips for 40 coins.
        buyAddTimeTips(activity, 2, runnable);

        String[] params = new String[] {"Type", "Tip2"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    public void onTimingAddTimeTenClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Ten add-time tips for 200 coins.
        buyAddTimeTips(activity, 10, runnable);

        String[] params = new String[] {"Type", "Tip10"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    public void onTimingAddTimeTwentyClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Twenty add-time tips for 400 coins.
        buyAddTimeTips(activity, 20, runnable);

        String[] params = new String[] {"Type", "Tip20"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    public void onTimingAddFiftyClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Fifty add-time tips for 1000 coins.
        buyAddTimeTips(activity, 50, runnable);

        String[] params = new String[] {"Type", "Tip50"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    public void onTimingAddFiveClick(Activity activity, Runnable runnable, View view) {
        if (NetUtil.isFastClick()) {
            return;
        }

        // Five add-time tips for 100 coins.
        buyAddTimeTips(activity, 5, runnable);

        String[] params = new String[] {"Type", "Tip5"};
        Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
        Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", params);
    }

    /**
     * Fullscreen form of the share dialog with the same video generation and playWhenReady
     * handling, but with image buttons, a save-to-gallery button, no edit button and no "cameras"
     * check.
     */
    public void showFullscreenShareDialog(final BaseActivity activity, final String imagePath, String sourcePath, final int paintType, final View.OnClickListener shareClick, final View.OnClickListener shareVideoClick) {
        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_share_fullscreen_lay, null);
        dialog.setContentView(view);

        boolean isRemoved = AdConfig.getInstance().isPro();
        View removeWatermarkCl = view.findViewById(R.id.remove_watermark_cl);
        removeWatermarkCl.setVisibility(isRemoved ? View.GONE : View.VISIBLE);
        removeWatermarkCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startSubscribe(activity, 1002, "ShareRemoveWaterMark");
                dialog.dismiss();
            }
        });

        final ImageView shareImg = view.findViewById(R.id.share_img_iv);
        int width = NotchHelper.getScreenWidth();
        // The image is sized to a 9:16 box from the screen width: width 1080 gives 607 by 1080,
        // since 1080 * 0.5625 = 607.5 and the int cast drops the fraction.
        shareImg.getLayoutParams().width = (int)(width * 0.5625F);
        shareImg.getLayoutParams().height =  width;

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(BaseApplication.instance.getResources()
                .getDimensionPixelSize(R.dimen.item_round_corner_radius)));
        Analytics2.imageRequests(shareImg.getContext()).asDrawable().load(imagePath)
                .placeholder(R.drawable.loading_corner_bg_shp)
                .error(R.drawable.loading_corner_bg_shp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(options)
                .into(shareImg);

        final TextureVideoView videoView = view.findViewById(R.id.share_video_view);

        final String videoPath = PaintUtils.getPaintPath(sourcePath, paintType);

        ImageView shareClose = view.findViewById(R.id.share_close_btn_iv);
        shareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Runnable showVideoTask = new Runnable() {
            @Override
            public void run() {
                videoReady = true;

                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(videoPath);

                // The video view gets the same 9:16 size as the image, so the video covers it
                // exactly.
                int width = NotchHelper.getScreenWidth();
                videoView.getLayoutParams().width = (int)(0.5625F * width);
                videoView.getLayoutParams().height =  width;

                videoView.setOnPreparedListener(new FullscreenVideoPreparedListener(videoView));

                final Runnable playAgain = new Runnable() {
                    @Override
                    public void run() {
                        videoView.start();
                    }
                };

                videoView.setOnCompletionListener(new FullscreenVideoCompletionListener(videoView, playAgain));
                videoView.setOnErrorListener(new FullscreenVideoErrorListener(videoView, playAgain));
                videoView.setOnInfoListener(new FullscreenVideoInfoListener(shareImg));

                // A share tap that arrived before generation finished is served once here.
                if (playWhenReady) {
                    playWhenReady = false;
                    PaintUtils.shareFile(activity, videoPath, "ExampleApp");
                }

                activity.dismissTipDialog();
            }
        };

        final Runnable hideVideoTask = new Runnable() {
            @Override
            public void run() {
                videoReady = false;

                // On failure the pending share is dropped and the loading tip closes.
                if (playWhenReady) {
                    playWhenReady = false;
                }

                activity.dismissTipDialog();
            }
        };

        // Same dispatch as showShareDialog: 0 free mode, 2 free color, 3 timing, and every other
        // value number.
        if (paintType == 0) {
            VideoGenerator.generateVideoForFreeMode(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        } else if (paintType == 2) {
            VideoGenerator.generateVideoForFreeColor(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        } else if (paintType == 3) {
            VideoGenerator.generateVideoForTiming(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        } else {
            VideoGenerator.generateVideoForNumber(sourcePath, new VideoGenerator.Callback() {
                @Override
                public void onSuccess() {
                    showVideoTask.run();
                }

                @Override
                public void onFailure(int code) {
                    hideVideoTask.run();
                }
            });
        }

        ImageView shareImgButton = view.findViewById(R.id.share_img_btn_iv);
        ImageView shareVideoButton = view.findViewById(R.id.share_video_btn_iv);
        ImageView saveImgButton = view.findViewById(R.id.save_img_btn_iv);

        shareImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                if (shareClick != null) {
                    shareClick.onClick(v);
                }
            }
        });

        shareVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Shares at once when ready; otherwise shows the loading tip and leaves the share
                // to showVideoTask. shareVideoClick runs in both cases.
                if (videoReady) {
                    playWhenReady = false;
                    PaintUtils.shareFile(activity, videoPath, "ExampleApp");
                } else {
                    activity.showTipDialog(activity.getString(R.string.loading_video_str));
                    playWhenReady = true;
                }

                if (shareVideoClick != null) {
                    shareVideoClick.onClick(v);
                }
            }
        });

        saveImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                // Shows a saving tip before the gallery save starts.
                activity.showTipDialog(activity.getString(R.string.save_pics_message_str));

                ArtPercentUtil.saveToGallery(activity, imagePath, false);
            }
        });

        showDialog();
    }

    /**
     * Cancels any queued replay, resets the view and starts again. Returning true tells
     * MediaPlayer the error was handled, so no completion callback follows it.
     */
    public static boolean restartVideoOnError(TextureVideoView videoView, Runnable playAgain, MediaPlayer player, int what, int extra) {
        videoView.removeCallbacks(playAgain);
        videoView.resetVideo();
        videoView.start();
        return true;
    }

    /**
     * Same restart-on-error steps as restartVideoOnError.
     */
    public static boolean restartShareVideoOnError(TextureVideoView videoView, Runnable playAgain, MediaPlayer player, int what, int extra) {
        videoView.removeCallbacks(playAgain);
        videoView.resetVideo();
        videoView.start();
        return true;
    }

    /**
     * Same restart-on-error steps as restartVideoOnError.
     */
    public static boolean restartFinishedVideoOnError(TextureVideoView videoView, Runnable playAgain, MediaPlayer player, int what, int extra) {
        videoView.removeCallbacks(playAgain);
        videoView.resetVideo();
        videoView.start();
        return true;
    }

    /**
     * The cover image is hidden only once the first frame is on screen, which avoids a blank
     * flash. INVISIBLE keeps its space so the layout does not shift.
     */
    public static boolean hideCoverOnRenderStart(ImageView cover, MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            cover.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Same cover rule as hideCoverOnRenderStart.
     */
    public static boolean hideShareCoverOnRenderStart(ImageView cover, MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            cover.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Same cover rule as hideCoverOnRenderStart.
     */
    public static boolean hideFinishedCoverOnRenderStart(ImageView cover, MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            cover.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Guide dialog whose button opens a profile page, in the Instagram app when that app can
     * handle the URL and in the in-app web view otherwise. After showing, it records in
     * "sp_key_ins_guide_dialog_showd" that it was shown and logs the event.
     */
    public void showInstagramGuide() {
        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.instagram_guide_lay, null);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon has no fast-click guard and may lead to an interstitial for the
                // view's activity.
                DialogFactory.this.dismissDialog();
                DialogFactory.this.showCloseInterstitialAds(v.getContext());
            }
        });

        TextView ivBtn = (TextView)view.findViewById(R.id.ins_guide_btn_tv);

        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                String[] params = new String[] {};
                Analytics2.trackEvent("App_Ins_Guide_Click", params);
                Analytics2.logEvent("App_Ins_Guide_Click", params);

                String uri = "https://www.instagram.com/example_studio";
                Context context = DialogFactory.this.context;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                PackageManager pm = context.getPackageManager();
                // Lists every activity that can handle the URL; only when the Instagram package is
                // among them is the intent pinned to that package.
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                boolean isIntentSafe = false;
                for (ResolveInfo info : activities) {
                    if (TextUtils.equals(info.activityInfo.packageName, "com.instagram.android")) {
                        isIntentSafe = true;
                        break;
                    }
                }

                if (isIntentSafe){
                    intent.setPackage("com.instagram.android");
                    context.startActivity(intent);
                } else {
                    // Without the app, the page opens in the in-app web view with an empty title.
                    ActivityHelper.openWebView(context, uri, "");
                }

                dismissDialog();
            }
        });

        showDialog();

        PrefsHelper.putBoolean("sp_key_ins_guide_dialog_showd", true);
        String[] params = new String[] {};
        Analytics2.trackEvent("App_Ins_Guide_Show", params);
        Analytics2.logEvent("App_Ins_Guide_Show", params);
    }

    /**
     * Free-only resources open straight into free paint. For number or timing resources, a
     * paintType whose saved image path passes FileHelper.exists gets the painted dialog (continue,
     * repaint, delete). Every other case, including a paintType outside 0..3, gets the not-painted
     * chooser at width ratio 1.0.
     */
    public static void openPaintOrDialog(boolean isNumberPaint, boolean isRalvaTix, int paintType, String freePath, BaseActivity activity, ResourceEntry entry, String freeColorPath, String numberPath, String timingPath) {
        if (!isNumberPaint && !isRalvaTix) {
            // Free-only resources skip every file check, and paintType passes through unchanged.
            ActivityHelper.startFreePaint(activity, entry, paintType, false);
        } else if (paintType == 0 && FileHelper.exists(freePath)) {
            new DialogFactory(activity, true).showPaintedDialog(activity, entry, paintType);
        } else if (paintType == 2 && FileHelper.exists(freeColorPath)) {
            new DialogFactory(activity, true).showPaintedDialog(activity, entry, paintType);
        } else if (paintType == 1 && FileHelper.exists(numberPath)) {
            new DialogFactory(activity, true).showPaintedDialog(activity, entry, paintType);
        } else if (paintType == 3 && FileHelper.exists(timingPath)) {
            new DialogFactory(activity, true).showPaintedDialog(activity, entry, paintType);
        } else {
            new DialogFactory(activity, 1.0F, 0.0F).showNoPaintedDialog(activity, entry);
        }
    }

    /**
     * Makes the view visible and fully opaque, then fades it to transparent over 2000 ms after a
     * 460 ms delay, 2460 ms in all. Resetting alpha first means a repeat call starts again from
     * opaque; FadeOutListener receives the view when the animation ends.
     */
    public void fadeOutView(final TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setAlpha(1);
        tv.animate().setDuration(2000).setStartDelay(460).alpha(0).setListener(new FadeOutListener(this, tv)).start();
    }

    /**
     * Marks the day-7 card as selected by switching both card colors and hiding its title;
     * checkView is shown only when given.
     */
    public static void selectDailyBonusDay7(View view, View checkView) {
        ((CardView) view.findViewById(R.id.border_layout_day7))
                .setCardBackgroundColor(ContextCompat.getColor(BaseApplication.instance, R.color.daily_bonus_item_border_selected_bg_col));
        ((CardView) view.findViewById(R.id.inner_layout_day7))
                .setCardBackgroundColor(ContextCompat.getColor(BaseApplication.instance, R.color.daily_bonus_item_selected_bg_col));
        view.findViewById(R.id.tv_title_day7).setVisibility(View.GONE);
        if (checkView != null) {
            checkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the bonus dialog and opens a new fullscreen task center; the view's context must be
     * an Activity or the cast throws.
     */
    public void onDailyBonusCoinCenterClick(View view, View clicked) {
        dialog.dismiss();

        Activity activity = (Activity) view.getContext();
        DialogFactory taskCenterDialog = new DialogFactory(activity, true);
        taskCenterDialog.showTaskCenterDialog(activity);

        String[] params = {"Type", "CoinCenter"};
        Analytics2.trackEvent("DailyBonus_Dialog_Button_Clicked", params);
        Analytics2.logEvent("DailyBonus_Dialog_Button_Clicked", params);
    }

    /**
     * The runnable runs when no reward is pending, or when the hosting FCBaseAdsActivity still has
     * rewardPending set. Example: rewardPending true in a plain Activity skips it; rewardPending
     * false always runs it.
     */
    public void onDailyBonusOkClick(View view, boolean rewardPending, Runnable runnable, View clicked) {
        dialog.dismiss();

        Context context = view.getContext();
        FCBaseAdsActivity baseAdsActivity = context instanceof FCBaseAdsActivity ? (FCBaseAdsActivity)context : null;
        if (!rewardPending || (baseAdsActivity != null && baseAdsActivity.rewardPending)) {
            runnable.run();
        }

        String[] params = {"Type", "OK"};
        Analytics2.trackEvent("DailyBonus_Dialog_Button_Clicked", params);
        Analytics2.logEvent("DailyBonus_Dialog_Button_Clicked", params);
    }

    public void onDailyBonusCloseClick(TextView closeButton, boolean rewardPending, Runnable runnable, View clicked) {
        // Stops any animation on the close button before the dialog closes.
        closeButton.clearAnimation();
        dialog.dismiss();

        // Without a pending reward the runnable runs; with one, the interstitial check runs
        // instead.
        if (!rewardPending) {
            runnable.run();
        } else {
            showCloseInterstitialAds(clicked.getContext());
        }

        String[] params = {"Type", "Close"};
        Analytics2.trackEvent("DailyBonus_Dialog_Button_Clicked", params);
        Analytics2.logEvent("DailyBonus_Dialog_Button_Clicked", params);
    }

    /**
     * Consumes the back key by cancelling the dialog; every other key returns false and keeps
     * default handling.
     */
    public static boolean onKeyCancel(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * Same back-key rule as onKeyCancel.
     */
    public static boolean cancelOnBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * Same back-key rule as onKeyCancel.
     */
    public static boolean closeOnBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * Notice dialog that cannot be cancelled with back; both the close icon and the continue
     * button only dismiss it, and continue drops fast repeat taps.
     */
    public void showUnfinishedLimitDialog() {
        dialog.setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_paint_unfinished_limit_lut, null);
        dialog.setContentView(view);

        ImageView closeIv = view.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View continueBtn = view.findViewById(R.id.continue_button_tv);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isFastClick()) {
                    return;
                }

                dialog.dismiss();
            }
        });

        showDialog();
    }

    /**
     * Shows an interstitial after a dialog closes, only for FCBaseAdsActivity contexts. It shows
     * when the interstitial is ready and either no native ad is ready or a random draw passes.
     */
    public final void showCloseInterstitialAds(Context context) {
        if (context instanceof FCBaseAdsActivity) {
            boolean nativeAdLoaded = AdManager.getInstance().nativeAdReady;

            long remoteConfigAdsRandom = RemoteConfigManager.getInstance().getLong("ads_show_random", 89L);
            // nextInt(100) gives 0..99, compared with the remote value "ads_show_random" (default
            // 89). Example: 42 passes; 95 fails. With a native ad ready and the default, the
            // chance is 89 in 100.
            int random = new Random().nextInt(100);

            boolean randomOK = random < remoteConfigAdsRandom;

            // Only MainActivity, FreeSvgPaintActivity and NumberPaintActivity check that their
            // interstitial is loaded; other ads activities are treated as loaded.
            boolean interstitialAdLoaded = true;
            if (context instanceof MainActivity) {
                interstitialAdLoaded = ((FCBaseAdsActivity) context).interstitialAd != null && ((FCBaseAdsActivity) context).interstitialAd.isLoaded();
            } else if (context instanceof FreeSvgPaintActivity || context instanceof NumberPaintActivity) {
                interstitialAdLoaded = ((FCBaseAdsActivity) context).interstitialAd != null && ((FCBaseAdsActivity) context).interstitialAd.isLoaded();
            }

            if ((!nativeAdLoaded || randomOK)
                    && interstitialAdLoaded) {
                ((FCBaseAdsActivity) context).showInterstitial(null);
            }
        }
    }


    public static void runClickIfAllowed(final View.OnClickListener clickListener, View view) {
        // Drops a fast repeat tap, then forwards the click to the listener if one is given; a null
        // listener makes the tap do nothing.
        if (NetUtil.isFastClick()) {
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

}
