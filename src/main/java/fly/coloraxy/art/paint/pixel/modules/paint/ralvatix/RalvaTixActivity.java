/*
 * Runs a timed paint-by-number screen for one SVG picture, read from a path passed in the
 * launching intent. The SVG parse listener builds the color pick list and selects the first
 * remaining color. A PaintCountdownTimer starts either from a remaining time saved for this
 * picture or after a start dialog. The countdown feeds showRemainingTime and the red blink below
 * ten seconds. Tip buttons, the pause dialog and the time-up callbacks all share remainingMillis,
 * countdown, finished and blinkState. When every color is done, the tip and pause controls give
 * way to save and share. On back, the remaining time is stored so the next visit resumes from it.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.ralvatix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import app.analytics.Analytics2;
import app.catalog.AdStats;
import fly.coloraxy.art.paint.pixel.framework.animation.ScatterFlowersAnimView;
import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.callback.ColorFindCallback;
import app.ads.AdConfig;
import app.dialog.DialogFactory;
import app.prefs.PrefsHelper;
import app.progress.ProgressCallback;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.bulbtips.BulbTipsItemView;
import app.coin.CoinListener;
import app.coin.CoinManager;
import app.camera.edit.storage.ActivityHelper;
import app.event.EventBus;
import app.paint.export.ArtPercentUtil;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.BaseNBPaintActivity;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;
import fly.coloraxy.art.paint.pixel.modules.paint.timer.AddTimeAnimEndListener;
import app.ralvatix.ui.RefreshAddTimeTipRunnable;
import app.ralvatix.ui.RefreshBulbTipRunnable;
import app.ralvatix.ui.HuaweiBannerAdListener;
import app.ralvatix.ui.NoOpProgressCallback;
import app.ralvatix.ui.NoOpSaveCallback;
import app.ralvatix.ui.PaintCountdownTimer;
import app.ralvatix.ui.SaveResultCallback;
import app.ralvatix.ui.StartGuideDialogFragment;
import app.ralvatix.ui.SuccessDialogFragment;
import fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick.ColorPickAdapter;
import fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick.ColorPickFinishListener;
import fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick.GridSpacingDecoration;
import app.paint.numbers.geometry.PathPoint;
import app.paint.util.AppExecutors;
import app.paint.util.NetUtil;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Extends the number-paint base activity, whose handler, selectedColor, tip dialog helpers and
 * runIfStorageGranted are used here.
 */
public class RalvaTixActivity extends BaseNBPaintActivity {
    /**
     * When true, the next resumeTimer call clears it and returns without restarting the countdown
     * or the blink; onCreate resets it to false on each new screen.
     */
    public static boolean skipNextResume = false;
    /**
     * Picture path taken from the intent extras; it is also the source of the preference key for
     * saved time, the export name, analytics names and the wallpaper check when sharing.
     */
    public String resPath;
    /**
     * Total path count reported by the SVG parse listener; save and share pass it to
     * hasEnoughPaintsInMode to decide whether enough has been painted.
     */
    public int pathCount;
    /**
     * Latest remaining time in milliseconds, rewritten by showRemainingTime on every tick and
     * raised by 20 000 per add-time; onBackPressed persists it for this picture.
     */
    public long remainingMillis = 60 * 1000;
    /**
     * Created in startCountdown; its handler's message 1 drives the ticks, which pauseTimer and
     * onDestroy remove.
     */
    public PaintCountdownTimer countdown;
    /**
     * Set once all colors are painted; after that toggleBlink and resumeTimer return immediately.
     */
    public boolean finished;
    /**
     * Holds the result of showNumberPaintGuide; while true, the next completed paint zooms to
     * selectedPathData once and clears it.
     */
    public boolean pendingCenter;
    public View titleBar;
    public View pauseView;
    public TextView timerText;
    public View bulbTipLayout, addTimeTipLayout;
    public TextView bulbTipText, addTimeTipText;
    public ImageView bulbTipCoin, addTimeTipCoin;
    public SvgCustomView svgView;
    /**
     * First path of the selected color whose guide point could be mapped to view coordinates.
     */
    public SvgPathData selectedPathData;
    public RecyclerView colorPickList;
    /**
     * True while a toggleBlink loop keeps re-posting itself, so onTick does not start a second
     * loop.
     */
    public boolean blinking;
    public ColorPickAdapter colorAdapter;
    public ScatterFlowersAnimView flowersView;
    public BannerView adView;
    /**
     * These colors are resolved from the application instance when the activity object is
     * constructed, so BaseApplication.instance must already be set by then.
     */
    public int redColor = ContextCompat.getColor(BaseApplication.instance, R.color.timing_paint_red_bg_col);
    public int whiteColor = ContextCompat.getColor(BaseApplication.instance, R.color.common_white_col);
    public int transparentColor = ContextCompat.getColor(BaseApplication.instance, R.color.common_transparent_col);
    // -1 blinking stopped, 0 and 1 alternate between the blink colors
    public int blinkState = 0;
    public TextView addTimeAnimText;
    /**
     * Set when the "+20s!" fade starts; while it stays true, further add-time taps extend the time
     * without replaying the animation.
     */
    public boolean addTimeAnimShown;
    public ImageView saveIcon, saveStrokeIcon;
    public View saveBgIcon;
    public ImageView shareIcon, shareStrokeIcon;
    public View shareBgIcon;


    /**
     * Intentionally empty: a change in pro status triggers nothing on this screen.
     */
    @Override
    public void onProUserStatusChanged() {

    }

    @Override
    public String getPageName() {
        return "RalvaTixActivity";
    }

    /**
     * Sets up the screen in a fixed order: read the picture path, wire save and share, start SVG
     * parsing, set up both tip buttons, load the banner, then either restore the saved time or
     * show the start dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_paint_activity_lay);
        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));
        skipNextResume = false;
        // get intent extras data
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The original SVG path takes precedence over a my-art file path. When neither
                // extra is present, finish() only schedules the close, so the rest of onCreate
                // still runs.
                if (intent.hasExtra("key_paint_svg_original_path")) {
                    resPath = bundle.getString("key_paint_svg_original_path");
                } else if (intent.hasExtra("key_paint_my_art_file_path")) {
                    resPath = bundle.getString("key_paint_my_art_file_path");
                } else {
                    // no resource path to draw
                    finish();
                }
            }
            // Marks whether this picture, judged by its base name, counts as a reward-video timing
            // item.
            AdStats.rewardVideoTimingItem = PaintUtils.isRewardVideoItem(PaintUtils.getBaseName(resPath));
        }
        titleBar = findViewById(R.id.timing_paint_title_bar_cl);
        saveIcon = findViewById(R.id.timing_paint_save_iv);
        saveStrokeIcon = findViewById(R.id.timing_paint_save_stroke_iv);
        saveBgIcon = findViewById(R.id.timing_paint_save_bg_iv);
        shareIcon = findViewById(R.id.timing_paint_share_iv);
        shareStrokeIcon = findViewById(R.id.timing_paint_share_stroke_iv);
        shareBgIcon = findViewById(R.id.timing_paint_share_bg_iv);
        addTimeAnimText = findViewById(R.id.timing_paint_add_time_anim_tv);
        // The label matches the 20 000 ms that the add-time runnable adds.
        addTimeAnimText.setText("+20s!");
        saveIcon.setOnClickListener(view -> {
            reportClick("SaveImage");
            // Saving is refused with the unfinished-limit dialog until enough paths are painted in
            // mode 3, measured against pathCount.
            if (!ActivityHelper.hasEnoughPaintsInMode(resPath, 3, pathCount, true)) {
                new DialogFactory(this, 0.83f).showUnfinishedLimitDialog();
                return;
            }
            if (svgView != null) {
                // With toGallery true, saveBitmap runs the export through runIfStorageGranted.
                saveBitmap(true, new SaveResultCallback(this));
            }
        });
        shareIcon.setOnClickListener(view -> shareImage());
        // The loading dialog stays up until the parse listener has built the color list, where it
        // is dismissed.
        showTipDialog(getString(R.string.loading_picture_str));
        // vip success flowers animation
        flowersView = findViewById(R.id.timing_paint_vip_success_animation_v);
        // SVG file parser view
        svgView = findViewById(R.id.timing_paint_svg_custom_view);
        svgView.setSvgResource(resPath);
        // pathCount is stored directly, while all view work is posted to the main handler so it
        // runs on the UI thread whichever thread the parser calls from.
        svgView.setOnSvgParseListener((allColors, remainingColors, totalPathCount) -> {
            pathCount = totalPathCount;
            AppExecutors.mainHandler.post(() -> {
                // horizontal color pick list
                colorPickList.addItemDecoration(new GridSpacingDecoration(13, 7, 7));
                colorPickList.setLayoutManager(new LinearLayoutManager(colorPickList.getContext(), RecyclerView.HORIZONTAL, false));
                // The adapter calls findColorPoint with a color string when the user picks a
                // color, which selects that color's paths and returns a guide point.
                ColorFindCallback<String> colorFindCallback = RalvaTixActivity.this::findColorPoint;
                // Called when every color is finished. It posts to the main thread and returns
                // early if the activity was destroyed. It sets finished, swaps the tip and pause
                // controls for save and share, and pauses the timer.
                ColorPickFinishListener colorPickFinishListener = () -> AppExecutors.mainHandler.post(() -> {
                    if (isDestroyed()) return;
                    finished = true;
                    if (pauseView != null) pauseView.setVisibility(View.GONE);
                    if (bulbTipLayout != null) {
                        bulbTipLayout.setVisibility(View.INVISIBLE);
                    }
                    if (bulbTipText != null) {
                        bulbTipText.setVisibility(View.GONE);
                    }
                    if (bulbTipCoin != null) {
                        bulbTipCoin.setVisibility(View.GONE);
                    }
                    if (addTimeTipLayout != null) {
                        addTimeTipLayout.setVisibility(View.INVISIBLE);
                    }
                    if (addTimeTipText != null) {
                        addTimeTipText.setVisibility(View.GONE);
                    }
                    if (addTimeTipCoin != null) {
                        addTimeTipCoin.setVisibility(View.GONE);
                    }
                    if (saveIcon != null) {
                        saveIcon.setVisibility(View.VISIBLE);
                    }
                    if (saveStrokeIcon != null) {
                        saveStrokeIcon.setVisibility(View.VISIBLE);
                    }
                    if (saveBgIcon != null) {
                        saveBgIcon.setVisibility(View.VISIBLE);
                    }
                    if (shareIcon != null) {
                        shareIcon.setVisibility(View.VISIBLE);
                    }
                    if (shareStrokeIcon != null) {
                        shareStrokeIcon.setVisibility(View.VISIBLE);
                    }
                    if (shareBgIcon != null) {
                        shareBgIcon.setVisibility(View.VISIBLE);
                    }
                    pauseTimer();
                    // No-ads users get a toast, the flower animation and an automatic share after
                    // 1200 ms. Other users get the success dialog, whose callback adds n coins
                    // before sharing.
                    if (AdConfig.getInstance().isNoAds()) {
                        Toast.makeText(this, getString(R.string.paint_number_finished_str), Toast.LENGTH_LONG).show();
                        if (flowersView != null) {
                            flowersView.start();
                        }
                        handler.postDelayed(this::shareImage, 1200L);
                    } else {
                        SuccessDialogFragment dialogFragment = new SuccessDialogFragment(getSupportFragmentManager(), n -> {
                            // give coins to current user
                            CoinManager.getInstance().addCoins(n);
                            // start share
                            shareImage();
                        });
                        if (dialogFragment.isAdded() || dialogFragment.isRemoving()) return;
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(dialogFragment, "fragment_timing_paint_success_tag");
                        transaction.commit();
                    }
                });
                colorAdapter = new ColorPickAdapter(allColors, remainingColors, colorFindCallback, colorPickFinishListener);
                colorPickList.setAdapter(colorAdapter);

                // first path point to show number
                PointF firstCenterPoint = null;
                // find the first color block
                if (remainingColors != null && remainingColors.size() > 0) {
                    // The first remaining color becomes the base class's selectedColor, the same
                    // color findColorPoint would choose for it.
                    String firstSvgColor = selectedColor = remainingColors.get(0);
                    // If the string cannot be parsed, the color stays 0, so only paths whose
                    // originalColor is 0 match.
                    int firstIntColor = 0;
                    try {
                        firstIntColor = Color.parseColor(firstSvgColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean pathSelected = false;
                    List<SvgPathData> svgPathDataList = svgView.getSvgPathDataList();
                    if (svgPathDataList != null) {
                        for (SvgPathData s : svgPathDataList) {
                            // Every path's gray flag is rewritten, so afterwards exactly the paths
                            // of the chosen color are gray.
                            boolean matched = firstIntColor == s.originalColor;
                            s.gray = matched;
                            if (matched && !pathSelected) {
                                // Only the first sampled point of the first matching path is used
                                // as the guide anchor; later matches are only marked gray.
                                PathPoint[] points = ActivityHelper.samplePathPoints(s.path);
                                // need convert color block points coordinate to SVG View
                                float[] mappedPoint = {points[0].x, points[0].y};
                                // Path points are in SVG coordinates, and drawMatrix maps them to
                                // view coordinates. Before svgData exists there is no mapping and
                                // so no guide point.
                                if (svgView.svgData == null) {
                                    mappedPoint = null;
                                } else {
                                    svgView.drawMatrix.mapPoints(mappedPoint);
                                }
                                if (mappedPoint != null) {
                                    firstCenterPoint = new PointF(mappedPoint[0], mappedPoint[1]);
                                    selectedPathData = s;
                                    pathSelected = true;
                                }
                            }
                        }

                    }
                    // A redraw is requested so the new gray flags appear even when no guide point
                    // was found.
                    svgView.postInvalidate();
                }
                dismissTipDialog();
                if (firstCenterPoint != null && svgView.getSvgData() != null) {
                    // The guide is shown only when a mapped point exists and SVG data is loaded;
                    // otherwise pendingCenter keeps its previous value.
                    pendingCenter = ActivityHelper.showNumberPaintGuide(
                            findViewById(R.id.timing_paint_container_view),
                            firstCenterPoint.x, firstCenterPoint.y);
                }
            });
        });

        svgView.setOnPaintStatusListener(new SvgCustomView.OnPaintStatusListener() {
            @Override
            public void onPaintColorChanged(String selectedSvgColor) {
                // The highlight update is posted again to the main handler, so it runs after the
                // message currently being handled.
                runOnUiThread(() -> AppExecutors.mainHandler.post(() -> {
                    // notify to update color block
                    if (colorAdapter != null) {
                        colorAdapter.highlightColor(selectedSvgColor);
                    }
                }));
            }

            // After a paint, the number guide view found by its tag is removed and the timer
            // resumes. On the first paint after the guide, the view also zooms to the bounds of
            // selectedPathData.
            @Override
            public void onPaintCompleted() {
                // hide guide number
                ViewGroup vg = findViewById(R.id.timing_paint_container_view);
                if (vg != null) {
                    View guide = vg.findViewWithTag("NUMBER_GUIDE_VIEW_TAG");
                    if (guide != null) {
                        vg.removeView(guide);
                    }
                }
                resumeTimer();
                if (pendingCenter && selectedPathData != null) {
                    pendingCenter = false;
                    RectF br = new RectF();
                    selectedPathData.path.computeBounds(br, true);
                    if (svgView != null) {
                        svgView.zoomToRect(br);
                    }
                }
            }
        });
        // bulb tip
        bulbTipText = findViewById(R.id.timing_paint_bulb_tip_description_tv);
        bulbTipCoin = findViewById(R.id.timing_paint_bulb_tip_coin_iv);
        // The refresh runnable runs once now to set the initial badge, and the same instance goes
        // to the tip dialogs so they can refresh it later.
        RefreshBulbTipRunnable bulbTipRefresh = new RefreshBulbTipRunnable(this);
        bulbTipRefresh.run();
        bulbTipLayout = findViewById(R.id.timing_paint_bulb_tip_fl);
        bulbTipLayout.setOnClickListener(view -> {
            // Taps that come too soon after the previous one are ignored.
            if (NetUtil.isFastClick()) {
                return;
            }
            // Free bulb hints are counted in preferences and start at 3 when nothing is stored.
            int count = 3;
            count = PrefsHelper.get("sp_filename_timing_paint", "sp_key_timing_paint_bulb_tip_count", count);
            String bulbTipRecord = String.valueOf(count);
            String[] bulbTipParams = {"BulbTipCount", bulbTipRecord};
            Analytics2.logEvent("App_RalvaTixActivity_BulbTip_Click", bulbTipParams);
            Analytics2.trackEvent("App_RalvaTixActivity_BulbTip_Click", bulbTipParams);
            final int tipCount = count;
            Runnable r = () -> {
                if (svgView == null) return;
                // A hint zooms to the bounds of a randomly chosen path from
                // getDrawGraySvgPathData; when that list is empty, nothing changes and the count
                // is kept.
                List<SvgPathData> drawableSvgPathDataList = svgView.getDrawGraySvgPathData();
                int drawGrayPathDataListSize = drawableSvgPathDataList.size();
                if (drawGrayPathDataListSize > 0) {
                    SvgPathData randomSvgPathData = drawableSvgPathDataList.get(new Random().nextInt(drawGrayPathDataListSize));
                    if (randomSvgPathData != null) {
                        RectF rect = new RectF();
                        randomSvgPathData.path.computeBounds(rect, true);
                        svgView.zoomToRect(rect);
                        // refresh bulb tip count
                        if (AdConfig.getInstance().isNoAds()) {
                            bulbTipText.setVisibility(View.GONE);
                            bulbTipCoin.setVisibility(View.GONE);
                        } else {
                            // Each used hint lowers the stored count. From 3, one tap leaves 2 on
                            // the badge; from 1, the count becomes 0 and the coin icon replaces
                            // the number.
                            int newCount = tipCount - 1;
                            if (newCount <= 0) {
                                bulbTipText.setVisibility(View.GONE);
                                bulbTipCoin.setVisibility(View.VISIBLE);
                            } else {
                                bulbTipText.setVisibility(View.VISIBLE);
                                bulbTipCoin.setVisibility(View.GONE);
                                bulbTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                                bulbTipText.setText(String.valueOf(newCount));
                            }
                            PrefsHelper.put("sp_filename_timing_paint", "sp_key_timing_paint_bulb_tip_count", newCount);
                        }
                    }
                }
            };
            // With no free hints left and ads enabled, the bulb tip dialog opens instead and the
            // timer pauses; dismissing the dialog resumes the timer.
            if (tipCount <= 0 && !AdConfig.getInstance().isNoAds()) {
                DialogFactory dialogFactory = new DialogFactory(RalvaTixActivity.this, true);
                dialogFactory.showBulbTipDialog(this, bulbTipRefresh, dialog -> resumeTimer(), false);
                pauseTimer();
            } else {
                r.run();
            }
        });

        // add time tip
        addTimeTipText = findViewById(R.id.timing_paint_add_time_tip_description_tv);
        addTimeTipCoin = findViewById(R.id.timing_paint_add_time_tip_coin_iv);
        RefreshAddTimeTipRunnable addTimeTipRefresh = new RefreshAddTimeTipRunnable(this);
        addTimeTipRefresh.run();
        addTimeTipLayout = findViewById(R.id.timing_paint_add_time_tip_fl);
        addTimeTipLayout.setOnClickListener(view -> {
            if (NetUtil.isFastClick()) {
                return;
            }
            int count = 3;
            count = PrefsHelper.get("sp_filename_timing_paint", "sp_key_timing_paint_add_time_tip_count", count);
            String remainingAddTimeRecord = String.valueOf(count);
            String[] addTimeTipParams = {"AddTimeTipCount", remainingAddTimeRecord};
            Analytics2.logEvent("App_RalvaTixActivity_AddTimeTip_Click", addTimeTipParams);
            Analytics2.trackEvent("App_RalvaTixActivity_AddTimeTip_Click", addTimeTipParams);
            final int tipCount = count;
            Runnable r = () -> {
                if (timerText == null) {
                    timerText = findViewById(R.id.timing_paint_timer_tv);
                }
                // The 20 s goes both to the shown value and to the running countdown's deadline.
                // For example, 8 000 ms left becomes 28 000 ms and shows "00:28". The next tick is
                // then at least 10 s, so the blink stops.
                remainingMillis += 20 * 1000;
                if (countdown != null) {
                    countdown.deadlineMillis += 20 * 1000;
                }
                showRemainingTime(remainingMillis);
                if (!addTimeAnimShown) {
                    addTimeAnimShown = true;
                    addTimeAnimText.setVisibility(View.VISIBLE);
                    addTimeAnimText.setAlpha(1f);
                    addTimeAnimText.animate()
                            .setDuration(1350L)
                            .setStartDelay(260L)
                            .alpha(0f)
                            .setListener(new AddTimeAnimEndListener(this))
                            .start();
                }
                // refresh add time tip count
                if (AdConfig.getInstance().isNoAds()) {
                    addTimeTipText.setVisibility(View.GONE);
                    addTimeTipCoin.setVisibility(View.GONE);
                } else {
                    int newCount = tipCount - 1;
                    if (newCount <= 0) {
                        addTimeTipText.setVisibility(View.GONE);
                        addTimeTipCoin.setVisibility(View.VISIBLE);
                    } else {
                        addTimeTipText.setVisibility(View.VISIBLE);
                        addTimeTipCoin.setVisibility(View.GONE);
                        addTimeTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                        addTimeTipText.setText(String.valueOf(newCount));
                    }
                    PrefsHelper.put("sp_filename_timing_paint", "sp_key_timing_paint_add_time_tip_count", newCount);
                }
            };
            // With no free add-time tips and ads enabled, a non-cancelable purchase dialog opens
            // with six buy options and a subscription banner. The timer stays paused until the
            // dialog is dismissed.
            if (tipCount <= 0 && !AdConfig.getInstance().isNoAds()) {
                DialogFactory dialogFactory = new DialogFactory(RalvaTixActivity.this, true);
                DialogInterface.OnDismissListener dismissListener = dialog -> resumeTimer();
                dialogFactory.dialog.setCancelable(false);
                View dialogView = View.inflate(dialogFactory.context, R.layout.dialog_add_time_tip_fullscreen_lay, null);
                dialogFactory.dialog.setContentView(dialogView);
                dialogFactory.dialog.setOnKeyListener(DialogFactory::cancelOnBackKey);
                TextView coinText = dialogView.findViewById(R.id.tv_common_coin);
                if (coinText != null) {
                    coinText.setText(String.valueOf(CoinManager.getInstance().getCoins()));
                }
                // This listener refreshes the dialog's coin count whenever the balance changes.
                CoinListener coinListener = () -> DialogFactory.refreshCoinText(dialogView, coinText);
                // The listener keeps the coin balance shown in the dialog current while it is
                // open. Every way out dismisses the dialog, which removes it again.
                CoinManager.getInstance().listeners.add(coinListener);
                DialogFactory.removeCoinListenerOnDismiss(dialogFactory.dialog, coinListener, dismissListener);
                dialogView.findViewById(R.id.img_close).setOnClickListener(dialogFactory::onAddTimeCloseClick);
                BulbTipsItemView item1 = dialogView.findViewById(R.id.bulb_tips_item_1_view);
                item1.setOnClickListener(v -> dialogFactory.onAddTimeOneClick(this, addTimeTipRefresh, v));
                BulbTipsItemView item2 = dialogView.findViewById(R.id.bulb_tips_item_2_view);
                item2.setOnClickListener(v -> dialogFactory.onAddTimeTwoClick(this, addTimeTipRefresh, v));
                BulbTipsItemView item3 = dialogView.findViewById(R.id.bulb_tips_item_3_view);
                item3.setOnClickListener(v -> dialogFactory.onTimingAddFiveClick(this, addTimeTipRefresh, v));
                BulbTipsItemView item4 = dialogView.findViewById(R.id.bulb_tips_item_4_view);
                item4.setOnClickListener(v -> dialogFactory.onTimingAddTimeTenClick(this, addTimeTipRefresh, v));
                BulbTipsItemView item5 = dialogView.findViewById(R.id.bulb_tips_item_5_view);
                item5.setOnClickListener(v -> dialogFactory.onTimingAddTimeTwentyClick(this, addTimeTipRefresh, v));
                BulbTipsItemView item6 = dialogView.findViewById(R.id.bulb_tips_item_6_view);
                item6.setOnClickListener(v -> dialogFactory.onTimingAddFiftyClick(this, addTimeTipRefresh, v));
                ImageView subscriptionBanner = dialogView.findViewById(R.id.subscription_banner_iv);
                RequestOptions bannerOptions = RequestOptions.bitmapTransform(new RoundedCorners(subscriptionBanner.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.item_round_corner_radius)));
                // The banner image is loaded with rounded corners and without disk caching, using
                // the loading shape as both placeholder and error image.
                Analytics2.imageRequests(subscriptionBanner.getContext())
                        .load(Integer.valueOf(R.drawable.subscription_banner_dra))
                        .placeholder(R.drawable.loading_corner_bg_shp)
                        .error(R.drawable.loading_corner_bg_shp)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(bannerOptions)
                        .into(subscriptionBanner);
                subscriptionBanner.setOnClickListener(v -> dialogFactory.onAddTimeSubBannerClick(this, v));
                dialogFactory.showDialog();
                pauseTimer();
            } else {
                r.run();
            }
        });
        // horizontal color pick list
        colorPickList = findViewById(R.id.timing_paint_color_pick_rv);
        // paint dialog
        DialogFactory dialogFactory = new DialogFactory(this);
        // back
        findViewById(R.id.timing_paint_back_iv).setOnClickListener(view -> onBackPressed());
        //  init banner-ads
        if (!AdConfig.getInstance().isNoAds()) {
            LinearLayout ll = findViewById(R.id.timing_paint_banner_ads_ll);
            adView = new BannerView(ll.getContext());
            adView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            adView.setAdId("YOUR_BANNER_AD_ID");
            ll.addView(adView);
            adView.setAdListener(new HuaweiBannerAdListener(this));
        }
        if (!AdConfig.getInstance().isNoAds()) {
            AdParam adParam = new AdParam.Builder().build();
            adView.loadAd(adParam);
            String[] adParams = {"From", "NumberPaint"};
            Analytics2.logEvent("Ads_HuaWei_Banner_Load", adParams);
            Analytics2.trackEvent("Ads_HuaWei_Banner_Load", adParams);
        }

        // Time left is stored per picture under a key built from its base key; -1 means nothing is
        // stored. Any value of 0 or less starts a fresh game.
        long remain = PrefsHelper.get("sp_filename_timing_paint",
                "sp_key_timing_paint_left_time_"
                        + PaintUtils.getBaseKey(resPath), -1L);
        boolean start = false;
        if (remain <= 0) {
            remain = 60 * 1000;
            start = true;
        }
        // On a fresh start the countdown waits for the start dialog, which adds its value to a 60
        // 000 ms base; a value of 0 gives a one-minute game.
        if (start) {
            // no saved time left: show the start dialog
            StartGuideDialogFragment dialogFragment = new StartGuideDialogFragment(getSupportFragmentManager(), timed -> startCountdown(bulbTipRefresh, addTimeTipRefresh, timed + 60 * 1000));
            if (!dialogFragment.isAdded() && !dialogFragment.isRemoving()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialogFragment, "fragment_timing_paint_start_tag");
                transaction.commit();
            }
        } else {
            startCountdown(bulbTipRefresh, addTimeTipRefresh, remain);
        }

        // The debug color export control is always hidden.
        findViewById(R.id.debug_timing_svg_color_export_tv).setVisibility(View.GONE);
        // report event
        String[] createParams = {"ResName", PaintUtils.getFileName(resPath)};
        Analytics2.logEvent("App_RalvaTixActivity_OnCreate", createParams);
        Analytics2.trackEvent("App_RalvaTixActivity_OnCreate", createParams);
    }

    /**
     * Stops the blink loop and the flower animation, then removes the pending tick and drops the
     * countdown handler, so a later pauseTimer only stops the blink.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBlink();
        if (flowersView != null) {
            flowersView.stop();
        }
        if (countdown != null && countdown.handler != null) {
            countdown.handler.removeMessages(1);
            countdown.handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Unsaved painting is exported before leaving. With toGallery false, saveBitmap renders
        // on this thread before the remaining time is stored.
        if (svgView != null && svgView.dirty) {
            saveBitmap(false, new NoOpSaveCallback(this));
        }
        // Progress is reported before the remaining time is stored. A stored value of 0 or less
        // makes the next visit start a fresh game.
        ProgressCallback.updateTimingVideo(resPath, new NoOpProgressCallback(this));
        PrefsHelper.put("sp_filename_timing_paint",
                "sp_key_timing_paint_left_time_" + PaintUtils.getBaseKey(resPath),
                remainingMillis);
        super.onBackPressed();
    }

    /**
     * Builds and starts a countdown from the given milliseconds with one tick per second. The
     * pause button is wired only here, so it does nothing before the countdown exists.
     */
    public final void startCountdown(Runnable bulbTipRefresh, Runnable addTimeTipRefresh, long remainingMillis) {
        timerText = findViewById(R.id.timing_paint_timer_tv);
        countdown = new PaintCountdownTimer();
        countdown.totalMillis = remainingMillis;
        countdown.intervalMillis = 1000L;
        countdown.listener = new TimerCallback(this) {
            @Override
            public void onTick(long remainingMillis) {
                showRemainingTime(remainingMillis);
                if (remainingMillis < 10 * 1000) {
                    // onTick fires every second, but one blink loop re-posts itself every 100 ms.
                    // blinking is true while a loop runs, so only the first tick under 10 s
                    // starts one.
                    if (!blinking) {
                        blinkState = 0;
                        toggleBlink();
                    }
                } else {
                    // Called on every tick at 10 s or above; it has no effect while the blink is
                    // already stopped (blinkState -1).
                    stopBlink();
                }
            }

            // Time ran out with the delete choice: the picture's asset, timing record and mode-3
            // files are removed, a deletion event is published and the screen closes.
            @Override
            public void onTimeUpDelete() {
                ArtPercentUtil.deleteSvgAsset(resPath);
                ArtPercentUtil.deleteTimingRecord(resPath);
                PaintUtils.deleteFiles(resPath, 3);
                EventBus.publish("delete_paint_success");
                finish();
            }

            // Time ran out with the save choice: the same picture is relaunched by name and assets
            // folder, and this screen closes.
            @Override
            public void onTimeUpSave() {
                String resName = PaintUtils.getBaseKey(resPath);
                String assetsFolder = PaintUtils.getAssetsFolder(resPath);
                ActivityHelper.startRalvaTixByName(
                        RalvaTixActivity.this,
                        resName,
                        assetsFolder,
                        true
                );
                finish();
            }

        };
        countdown.start();
        pauseView = findViewById(R.id.timing_paint_pause_iv);
        // The timer pauses before the dialog is built. Close, back and continue lead back to
        // resumeTimer, while restart and save-and-exit leave the screen.
        pauseView.setOnClickListener(view -> {
            if (NetUtil.isFastClick()) {
                return;
            }
            String[] pauseParams = {"Type", "MainClick"};
            Analytics2.logEvent("App_RalvaTixActivity_Pause_Click", pauseParams);
            Analytics2.trackEvent("App_RalvaTixActivity_Pause_Click", pauseParams);
            pauseTimer();
            // Restarting relaunches the same picture by its base key and assets folder, then
            // finishes this instance.
            Runnable restartRun = () -> {
                ActivityHelper.startRalvaTixByName(
                        this,
                        PaintUtils.getBaseKey(resPath),
                        PaintUtils.getAssetsFolder(resPath),
                        true
                );
                finish();
            };
            Runnable saveAndExitRun = this::onBackPressed;
            // Continue and the dismiss listener can both call resumeTimer. The second call finds
            // countdown.stopped already false and does not restart the timer.
            Runnable continueRun = this::resumeTimer;
            DialogFactory dialogFactory = new DialogFactory(RalvaTixActivity.this, true);
            DialogInterface.OnDismissListener dismissListener = dialog -> resumeTimer();
            dialogFactory.dialog.setCancelable(false);
            View dialogView = View.inflate(dialogFactory.context, R.layout.dialog_timing_coin_fullscreen_lay, null);
            dialogFactory.dialog.setContentView(dialogView);
            dialogFactory.dialog.setOnKeyListener(DialogFactory::closeOnBackKey);
            // No-ads users do not see the subscription section.
            if (AdConfig.getInstance().isNoAds()) {
                dialogView.findViewById(R.id.timing_paint_sub_cl).setVisibility(View.GONE);
            }
            TextView coinText = dialogView.findViewById(R.id.tv_common_coin);
            if (coinText != null) {
                coinText.setText(String.valueOf(CoinManager.getInstance().getCoins()));
            }
            // Unlike the add-time dialog, which uses refreshCoinText, this dialog updates its coin
            // text through postCoinText.
            CoinListener coinListener = () -> DialogFactory.postCoinText(dialogView, coinText);
            CoinManager.getInstance().listeners.add(coinListener);
            // Dismissing also removes the dialog's coin listener.
            DialogFactory.removeCoinListenerOnDismiss(dialogFactory.dialog, coinListener, dismissListener);
            dialogView.findViewById(R.id.img_close).setOnClickListener(dialogFactory::onPauseCloseClick);
            BulbTipsItemView item1 = dialogView.findViewById(R.id.bulb_tips_item_1_view);
            item1.setOnClickListener(v -> dialogFactory.onBulbTipFirstClick(this, bulbTipRefresh, v));
            BulbTipsItemView item2 = dialogView.findViewById(R.id.bulb_tips_item_2_view);
            item2.setOnClickListener(v -> dialogFactory.onBulbTipSecondClick(this, bulbTipRefresh, v));
            BulbTipsItemView item3 = dialogView.findViewById(R.id.bulb_tips_item_3_view);
            item3.setOnClickListener(v -> dialogFactory.onPauseAddTimeOneClick(this, addTimeTipRefresh, v));
            BulbTipsItemView item4 = dialogView.findViewById(R.id.bulb_tips_item_4_view);
            item4.setOnClickListener(v -> dialogFactory.onPauseAddTimeTwoClick(this, addTimeTipRefresh, v));
            View subscriptionLayout = dialogView.findViewById(R.id.timing_paint_sub_cl);
            subscriptionLayout.setOnClickListener(v -> dialogFactory.onTimingPauseBannerClick(this, v));
            View restartView = dialogView.findViewById(R.id.restart_game_tv);
            restartView.setOnClickListener(v -> dialogFactory.onRestartGameClick(restartRun, v));
            View saveAndExitView = dialogView.findViewById(R.id.save_and_exit_game_tv);
            saveAndExitView.setOnClickListener(v -> dialogFactory.onSaveAndExitClick(saveAndExitRun, v));
            View continueView = dialogView.findViewById(R.id.continue_game_tv);
            continueView.setOnClickListener(v -> dialogFactory.onPauseContinueClick(continueRun, v));
            dialogFactory.showDialog();
        });
    }

    /**
     * Stores the value, then formats it as mm:ss with zero padding. For example, 8 500 gives
     * "00:08", 125 000 gives "02:05" and 754 000 gives "12:34". timerText must already be set, by
     * startCountdown or the add-time runnable.
     */
    public final void showRemainingTime(long remainingMillis) {
        this.remainingMillis = remainingMillis;
        long totalSec = remainingMillis / 1000L;
        String timeFormat;
        // A negative value shows "00:00" even when the integer division gives 0 seconds, as with
        // -500.
        if (remainingMillis < 0L) {
            timeFormat = "00:00";
        } else if (totalSec < 10L) {
            timeFormat = "00:0" + totalSec;
        } else if (totalSec < 60L) {
            timeFormat = "00:" + totalSec;
        } else {
            long min = totalSec / 60;
            long sec = totalSec % 60;
            if (min < 10L) {
                if (sec < 10L) {
                    timeFormat = "0" + min + ":0" + sec;
                } else {
                    timeFormat = "0" + min + ":" + sec;
                }
            } else {
                if (sec < 10L) {
                    timeFormat = min + ":0" + sec;
                } else {
                    timeFormat = min + ":" + sec;
                }
            }
        }
        timerText.setText(timeFormat);
    }

    /**
     * An empty export path shows a failure toast, and too little painting shows the
     * unfinished-limit dialog. Otherwise a share dialog opens whose share action sends the
     * exported file.
     */
    public static void showShareDialog(RalvaTixActivity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
        } else if (!ActivityHelper.hasEnoughPaintsInMode(activity.resPath, 3, activity.pathCount, true)) {
            new DialogFactory(activity, 0.83f).showUnfinishedLimitDialog();
        } else {
            // Pictures whose path contains "Wallpaper" in either capitalization get the fullscreen
            // share dialog; all others get the 0.96-width one.
            if (activity.resPath.contains("Wallpaper") || activity.resPath.contains("wallpaper")) {
                DialogFactory dialogFactory = new DialogFactory(activity, true);
                dialogFactory.showFullscreenShareDialog(activity, path, activity.resPath, 3,
                        view -> PaintUtils.shareFile(activity, path, "ColoraxyHW"),
                        view -> {
                        });
            } else {
                DialogFactory dialogFactory = new DialogFactory(activity, 0.96f, 0f);
                dialogFactory.showShareDialog(activity, path, activity.resPath, 3, true,
                        view -> PaintUtils.shareFile(activity, path, "ColoraxyHW"),
                        view -> {
                        });
            }

        }
    }

    /**
     * Each call swaps between red and the normal backgrounds and posts itself again after 100 ms.
     * From state 0 it paints red and moves to 1; the next call restores the normal colors and
     * moves back to 0.
     */
    public final void toggleBlink() {
        if (finished) return;
        if (titleBar != null && colorPickList != null && blinkState != -1) {
            if (blinkState == 0) {
                blinkState = 1;
                titleBar.setBackgroundColor(redColor);
                colorPickList.setBackgroundColor(redColor);
            } else {
                blinkState = 0;
                titleBar.setBackgroundColor(transparentColor);
                colorPickList.setBackgroundColor(whiteColor);
            }
            // The loop ends when a posted call finds finished set or blinkState at -1.
            handler.postDelayed(this::toggleBlink, 100L);
            blinking = true;
        }
    }

    /**
     * Setting blinkState to -1 makes any call that is still pending in toggleBlink return, and the
     * backgrounds go back to transparent and white.
     */
    public final void stopBlink() {
        if (titleBar != null && colorPickList != null && blinkState != -1) {
            blinkState = -1;
            blinking = false;
            titleBar.setBackgroundColor(transparentColor);
            colorPickList.setBackgroundColor(whiteColor);
        }
    }

    /**
     * Static form of stopBlink for the countdown, which holds the activity through TimerCallback.
     */
    public static void stopBlinkOf(RalvaTixActivity activity) {
        activity.stopBlink();
    }

    /**
     * The countdown's listener; PaintCountdownTimer casts its listener to this type. startCountdown
     * supplies the tick and time-up work; the time-up dialog's buttons reach it through onRestart
     * (restart the picture from scratch) and onExit (drop its progress and leave).
     */
    public abstract static class TimerCallback implements PaintCountdownTimer.CountdownListener {
        public final RalvaTixActivity activity;

        public TimerCallback(RalvaTixActivity activity) {
            this.activity = activity;
        }

        public abstract void onTick(long remainingMillis);

        public abstract void onTimeUpDelete();

        public abstract void onTimeUpSave();

        public void onRestart() {
            onTimeUpSave();
        }

        public void onExit() {
            onTimeUpDelete();
        }
    }

    /**
     * Any result for request 1002 resumes the timer. RESULT_OK also hides the count and coin
     * badges of both tips.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                AppExecutors.mainHandler.post(() -> {
                    // hide tips
                    findViewById(R.id.timing_paint_bulb_tip_description_tv).setVisibility(View.GONE);
                    findViewById(R.id.timing_paint_bulb_tip_coin_iv).setVisibility(View.GONE);
                    findViewById(R.id.timing_paint_add_time_tip_description_tv).setVisibility(View.GONE);
                    findViewById(R.id.timing_paint_add_time_tip_coin_iv).setVisibility(View.GONE);
                });
            }
            resumeTimer();
        }
    }

    /**
     * Does the same selection as the parse listener for an arbitrary color. It returns null when
     * no path of that color can be mapped or SVG data is not loaded yet.
     */
    public final PointF findColorPoint(String svgColor) {
        selectedColor = svgColor;
        // An unparseable color stays 0 and so matches only paths whose originalColor is 0.
        int intColor = 0;
        try {
            intColor = Color.parseColor(svgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // first path point to show number
        PointF firstCenterPoint = null;
        List<SvgPathData> svgPathDataList = svgView.getSvgPathDataList();
        if (svgPathDataList != null) {
            boolean pathSelected = false;
            for (SvgPathData s : svgPathDataList) {
                boolean matched = intColor == s.originalColor;
                // Every path's gray flag is rewritten, leaving only paths of this color marked.
                s.gray = matched;
                if (matched && !pathSelected) {
                    PathPoint[] points = ActivityHelper.samplePathPoints(s.path);
                    float[] mappedPoint = {points[0].x, points[0].y};
                    if (svgView.svgData == null) {
                        mappedPoint = null;
                    } else {
                        svgView.drawMatrix.mapPoints(mappedPoint);
                    }
                    if (mappedPoint != null) {
                        firstCenterPoint = new PointF(mappedPoint[0], mappedPoint[1]);
                        selectedPathData = s;
                        pathSelected = true;
                    }
                }
            }
        }
        // A redraw is requested whether or not a point was found.
        svgView.postInvalidate();
        return firstCenterPoint;
    }

    /**
     * Renders all paths at a size derived from the SVG size and exports them under the picture's
     * base name. Nothing is exported when rendering gives no bitmap or the name is empty. With
     * toGallery the work goes through runIfStorageGranted; otherwise it runs at once on the calling
     * thread.
     */
    public final void saveBitmap(boolean toGallery, ArtPercentUtil.ExportListener exportListener) {
        Runnable r = () -> {
            // The export size comes from the SVG's own width and height, and the bitmap is
            // rendered from all path data, not from the on-screen view.
            float[] size = svgView.getSvgSize();
            int[] imageSize = ArtPercentUtil.computeExportSize(size[0], size[1]);
            Bitmap bitmap = ArtPercentUtil.renderBitmap(svgView.getSvgPathDataList(), resPath,
                    imageSize[0], imageSize[1], svgView.getSvgData());
            String resName = PaintUtils.getBaseName(resPath);
            if (bitmap != null && !TextUtils.isEmpty(resName)) {
                ArtPercentUtil.saveBitmap(bitmap, resName, 3, true, toGallery, exportListener);
            }
        };
        if (toGallery) {
            runIfStorageGranted(r);
        } else {
            r.run();
        }
    }

    /**
     * Logs one click event carrying the click type and the picture's file name.
     */
    public final void reportClick(String type) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Type", type);
        properties.put("ResName", PaintUtils.getFileName(resPath));
        Analytics2.logEventParams("App_RalvaTixActivity_Clicked", properties);
    }

    /**
     * Removes the pending tick, marks the countdown stopped and keeps its remaining time in
     * pausedAtMillis for resumeTimer. When the handler is gone, only the blink is stopped.
     */
    public final void pauseTimer() {
        if (countdown != null && countdown.handler != null) {
            countdown.handler.removeMessages(1);
            countdown.stopped = true;
            // For example, pausing with 42 000 ms left stores 42 000, which becomes the new total
            // when the timer resumes.
            countdown.pausedAtMillis = countdown.remainingMillis;
        }
        stopBlink();
    }

    /**
     * Restarts a stopped countdown from where it paused and restarts the blink if less than 10 s
     * remain. It does nothing once the picture is finished.
     */
    public final void resumeTimer() {
        if (finished) return;
        // A pending skip takes effect only once: it is cleared, and this call changes nothing
        // else.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // Only a countdown that pauseTimer stopped is restarted, so repeated resume calls do not
        // start it twice.
        if (countdown != null && countdown.stopped) {
            countdown.stopped = false;
            countdown.totalMillis = countdown.pausedAtMillis;
            countdown.start();
        }
        // For example, resuming with 7 000 ms left and the blink stopped (-1) sets the state to 0
        // and starts a new blink loop.
        if (remainingMillis < 10 * 1000
                && titleBar != null
                && colorPickList != null) {
            if (blinkState == -1) {
                blinkState = 0;
                toggleBlink();
                blinking = true;
            }
        }
    }

    /**
     * Shows a progress dialog and exports the picture without going through the storage permission
     * path. On success the share dialog opens with the exported file; on failure the progress
     * dialog is only dismissed.
     */
    public void shareImage() {
        reportClick("ShareImage");
        showTipDialog(getString(R.string.share_ing_str));
        saveBitmap(false, new ArtPercentUtil.ExportListener() {
            @Override
            public void onSuccess(String exportedFilePath) {
                dismissTipDialog();
                showShareDialog(RalvaTixActivity.this, exportedFilePath);
            }

            @Override
            public void onFailed() {
                dismissTipDialog();
            }
        });
    }

    /**
     * Redraws the add-time badge from the stored count, which defaults to 3: a positive count
     * shows the number, and zero or less shows the coin icon. No-ads users see neither.
     */
    public void refreshAddTimeTip() {
        if (AdConfig.getInstance().isNoAds()) {
            addTimeTipText.setVisibility(View.GONE);
            addTimeTipCoin.setVisibility(View.GONE);
        } else {
            // A stored 2 shows "2"; a stored 0 shows the coin icon.
            int count = PrefsHelper.get("sp_filename_timing_paint", "sp_key_timing_paint_add_time_tip_count", 3);
            if (count > 0) {
                addTimeTipText.setVisibility(View.VISIBLE);
                addTimeTipCoin.setVisibility(View.GONE);
                addTimeTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                addTimeTipText.setText(String.valueOf(count));
            } else {
                addTimeTipText.setVisibility(View.GONE);
                addTimeTipCoin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the bulb badge the same way as refreshAddTimeTip and then, unlike it, resumes the
     * timer.
     */
    public void refreshBulbTip() {
        if (AdConfig.getInstance().isNoAds()) {
            bulbTipText.setVisibility(View.GONE);
            bulbTipCoin.setVisibility(View.GONE);
        } else {
            int count = PrefsHelper.get("sp_filename_timing_paint", "sp_key_timing_paint_bulb_tip_count", 3);
            if (count > 0) {
                bulbTipText.setVisibility(View.VISIBLE);
                bulbTipCoin.setVisibility(View.GONE);
                bulbTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                bulbTipText.setText(String.valueOf(count));
            } else {
                bulbTipText.setVisibility(View.GONE);
                bulbTipCoin.setVisibility(View.VISIBLE);
            }
        }
        // This resume is subject to finished and skipNextResume like any other call.
        resumeTimer();
    }

}
