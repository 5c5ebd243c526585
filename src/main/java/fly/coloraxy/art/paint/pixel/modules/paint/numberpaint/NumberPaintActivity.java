/*
 * Runs one paint-by-number session for an SVG file whose path comes from the launching intent.
 * When the SVG view reports its parsed colors, a horizontal palette is built on the main thread
 * and the first remaining color is selected. Paths of that color are flagged gray, and the first
 * such path places an optional guide overlay. A hint button zooms to a random gray path and spends
 * a stored hint count, while save and share render all paths to a bitmap and pass it to export
 * callbacks. tryStartGuide closes the loading dialog once the parse, and when a guide is available
 * the interstitial step, are done.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.numberpaint;

import android.app.Activity;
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

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import app.analytics.Analytics2;
import app.progress.ProgressCallback;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import app.ads.AdConfig;
import app.camera.edit.storage.ActivityHelper;
import app.catalog.AdStats;
import app.dialog.DialogFactory;
import app.paint.export.ArtPercentUtil;
import app.paint.numbers.NoopNumberPaintCallback;
import app.paint.numbers.NoopNumberPaintListener;
import app.paint.numbers.NumberPaintBannerAdListener;
import app.paint.numbers.NumberPaintInterstitialAdListener;
import app.paint.numbers.NumberPaintSaveCallback;
import app.paint.numbers.NumberPaintShareCallback;
import fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick.ColorPickAdapter;
import fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick.GridSpacingDecoration;
import app.paint.numbers.geometry.PathPoint;
import app.paint.util.AppExecutors;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;
import fly.coloraxy.art.paint.pixel.framework.animation.ScatterFlowersAnimView;
import fly.coloraxy.art.paint.pixel.huawei.R;
import fly.coloraxy.art.paint.pixel.modules.paint.numberpaint.view.SvgCustomView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This activity is used to draw by numbers.
 */
public class NumberPaintActivity extends BaseNBPaintActivity {


    /**
     * Created only for non-pro users, so it stays null for pro users.
     */
    public BannerView bannerView;

    /**
     * Taken from the intent, with the original-path extra preferred over the my-art file extra. It
     * also feeds the base name used for saving, analytics and the reward-video check.
     */
    public String svgPath;
    public SvgCustomView svgView;
    /**
     * guideAvailable, guideAdDone and svgLoaded are the gates read by tryStartGuide.
     * guideAvailable is set once in onCreate and decides whether the loading dialog waits for the
     * interstitial step.
     */
    public boolean guideAvailable = false;
    public boolean tipShown = false;
    public boolean guideAdDone = false;
    public boolean svgLoaded = false;

    public ScatterFlowersAnimView successAnimView;

    /**
     * True only when the guide overlay was placed. onPaintCompleted clears it after zooming to
     * selectedPathData once.
     */
    public boolean guideShown;
    /**
     * First path of the selected color whose start point could be mapped into view space. It is
     * set by the parse callback and by selectColor.
     */
    public SvgPathData selectedPathData;

    /**
     * Total path count from the parser, used by the paint-count check before saving or sharing.
     */
    public int pathCount;

    public RecyclerView colorPickView;
    public ColorPickAdapter colorAdapter;

    /**
     * Static delegate to tryShowPendingGuide for the given activity.
     */
    public static void tryShowPendingGuideFor(NumberPaintActivity activity) {
        activity.tryShowPendingGuide();
    }

    /**
     * The pending (paused) interstitial is shown at most once per pending request, because the flag
     * is cleared after showing.
     */
    public final void tryShowPendingGuide() {
        // adsPaused is inherited. The hint, save and unfinished-save clicks call this method, so a
        // pending interstitial appears on the next such tap.
        if (adsPaused) {
            showInterstitialIfReady();
            adsPaused = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_paint_activity_lay);
        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));

        // When both extras are present, the original-path extra wins. If the intent has extras but
        // neither key, the activity is finished.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (intent.hasExtra("key_paint_svg_original_path")) {
                    svgPath = bundle.getString("key_paint_svg_original_path");
                } else {
                    if (getIntent().hasExtra("key_paint_my_art_file_path")) {
                        svgPath = bundle.getString("key_paint_my_art_file_path");
                    } else {
                        finish();
                    }
                }
            }
            final String baseName = PaintUtils.getBaseName(svgPath);
            // rewardVideoItem is a static field, so it reflects the artwork opened most recently.
            AdStats.rewardVideoItem = PaintUtils.isRewardVideoItem(baseName);
        }

        final TextView tipDescTV = findViewById(R.id.number_paint_bulb_tip_description_tv);
        final ImageView coinIV = findViewById(R.id.number_paint_bulb_tip_coin_iv);

        // Refreshes the hint badge from the stored count, which defaults to 2. Pro users see
        // neither badge, a positive count shows the number, and zero shows the coin icon. The
        // runnable runs now and is also passed to the hint dialog, so the badge can be refreshed
        // from there.
        final Runnable updateBulbTipRunnable = () -> {
            if (AdConfig.getInstance().isProUser()) {
                tipDescTV.setVisibility(View.GONE);
                coinIV.setVisibility(View.GONE);
                return;
            }
            int bulbTipCount = PrefsHelper.getInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", 2);
            if (bulbTipCount > 0) {
                tipDescTV.setVisibility(View.VISIBLE);
                coinIV.setVisibility(View.GONE);
                tipDescTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tipDescTV.setText(String.valueOf(bulbTipCount));
            } else {
                tipDescTV.setVisibility(View.GONE);
                coinIV.setVisibility(View.VISIBLE);
            }
        };
        updateBulbTipRunnable.run();


        // The loading dialog stays up until tryStartGuide dismisses it.
        showTipDialog(getString(R.string.loading_picture_str));

        successAnimView = findViewById(R.id.number_paint_success_animation_v);
        svgView = findViewById(R.id.number_paint_svg_custom_view);

        svgView.setSvgResource(svgPath);


        // pathCount is stored at once, while all view work is posted to the main handler.
        svgView.setOnSvgParseListener((colors, remainingColors, totalPathCount) -> {
            pathCount = totalPathCount;
            AppExecutors.mainHandler.post(() -> {
                colorPickView.addItemDecoration(new GridSpacingDecoration(13, 7, 7));
                colorPickView.setLayoutManager(new LinearLayoutManager(colorPickView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // The adapter calls selectColor on taps. Its completion callback plays the success
                // animation and shows a finished toast on the main thread.
                colorAdapter = new ColorPickAdapter(colors, remainingColors, this::selectColor, () -> AppExecutors.mainHandler.post(() -> {
                    if (successAnimView != null) {
                        successAnimView.start();
                    }
                    Toast.makeText(this, getString(R.string.paint_number_finished_str), Toast.LENGTH_LONG).show();
                }));
                colorPickView.setAdapter(colorAdapter);

                PointF selectedPoint = null;
                // Repeats the selection that selectColor performs. Each path whose original color
                // equals the first remaining color is flagged gray, and the first such path
                // supplies the guide point. For example, with remaining colors [#FF0000, #00FF00],
                // #FF0000 is selected and only red paths turn gray.
                if (remainingColors != null && remainingColors.size() > 0) {
                    //default select the first num
                    selectedColor = remainingColors.get(0);

                    int colorInt = 0;
                    // A color string that fails to parse leaves colorInt at 0, so only paths whose
                    // original color is 0 match.
                    try {
                        colorInt = Color.parseColor(selectedColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final List<SvgPathData> allPathDataList = svgView.getSvgPathDataList();
                    boolean foundFirstPoint = false;
                    if (allPathDataList != null) {
                        for (SvgPathData pathData : allPathDataList) {
                            pathData.gray = (colorInt == pathData.originalColor);

                            if (pathData.gray && !foundFirstPoint) {
                                // Takes the first sampled point of the path in SVG coordinates,
                                // and baseMatrix maps it into view coordinates. Without svgData no
                                // point is produced, so the next gray path is tried instead.
                                PathPoint firstPaintPointF = ActivityHelper.samplePathPoints(pathData.path)[0];

                                float[] points = {firstPaintPointF.x, firstPaintPointF.y};
                                if (svgView.svgData == null) {
                                    points = null;
                                } else {
                                    svgView.baseMatrix.mapPoints(points);
                                }
                                if (points != null) {
                                    selectedPoint = new PointF(points[0], points[1]);
                                    selectedPathData = pathData;
                                    foundFirstPoint = true;
                                }
                            }
                        }
                    }
                    // Redraw so the new gray flags show.
                    svgView.postInvalidate();
                }

                // svgLoaded is set before tryStartGuide runs, so the loading dialog can close now
                // when no guide is waiting on an ad.
                svgLoaded = true;
                tryStartGuide();

                if (selectedPoint != null) {
                    if (svgView.getSvgData() != null) {
                        // The return value decides whether a later completed path triggers the
                        // zoom to selectedPathData.
                        guideShown = ActivityHelper.showNumberPaintGuide(findViewById(R.id.number_paint_container_view), selectedPoint.x, selectedPoint.y);
                    }

                }
            });
        });

        svgView.setOnPaintStatusListener(new SvgCustomView.OnPaintStatusListener() {
            @Override
            public void onPaintColorChanged(String color) {
                // Posting to the main handler from inside runOnUiThread defers the highlight to a
                // later main-loop pass.
                runOnUiThread(() -> AppExecutors.mainHandler.post(() -> {
                    if (colorAdapter != null) {
                        colorAdapter.highlightColor(color);
                    }
                }));
            }

            @Override
            public void onPaintCompleted() {
                // On each completed path, the guide overlay is looked up by its tag and removed.
                // The zoom to the selected path happens only once, because guideShown is cleared.
                final ViewGroup containerView = findViewById(R.id.number_paint_container_view);
                if (containerView != null) {
                    final View tipView = containerView.findViewWithTag("NUMBER_GUIDE_VIEW_TAG");
                    if (tipView != null) {
                        containerView.removeView(tipView);
                    }
                }

                if (guideShown && selectedPathData != null) {
                    guideShown = false;
                    RectF rectF = new RectF();
                    selectedPathData.path.computeBounds(rectF, true);
                    if (svgView != null) {
                        svgView.zoomToRect(rectF);
                    }
                }
            }
        });

        findViewById(R.id.number_paint_bulb_tip_fl).setOnClickListener(v -> {
            // The count is read at click time, and the decrement below is based on this value.
            final int bulbTipCount = PrefsHelper.getInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", 2);
            final Runnable toolTipRunnable = () -> {
                if (svgView == null) {
                    return;
                }
                // Picks a random gray path of the current color to zoom to. If none is left, the
                // hint does nothing and spends no count.
                final List<SvgPathData> drawGraySvgPathList = svgView.getDrawGraySvgPathData();
                final int drawGraySvgPathSize = drawGraySvgPathList.size();
                SvgPathData drawGraySvgPath;
                if (drawGraySvgPathSize > 0) {
                    final Random r = new Random();
                    drawGraySvgPath = drawGraySvgPathList.get(r.nextInt(drawGraySvgPathSize));
                } else {
                    return;
                }
                if (drawGraySvgPath == null) {
                    return;
                }
                final RectF rectF = new RectF();
                drawGraySvgPath.path.computeBounds(rectF, true);
                svgView.zoomToRect(rectF);
                // Pro users get the zoom without spending a hint.
                if (AdConfig.getInstance().isProUser()) {
                    tipDescTV.setVisibility(View.GONE);
                    coinIV.setVisibility(View.GONE);
                    return;
                }
                // For example, a stored count of 2 becomes 1 and the badge shows 1. A count of 1
                // becomes 0, the coin icon replaces the number, and 0 is stored.
                int nextBulbTipCount = bulbTipCount - 1;
                if (nextBulbTipCount <= 0) {
                    tipDescTV.setVisibility(View.GONE);
                    coinIV.setVisibility(View.VISIBLE);
                    nextBulbTipCount = 0;
                } else {
                    tipDescTV.setVisibility(View.VISIBLE);
                    coinIV.setVisibility(View.GONE);
                    tipDescTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tipDescTV.setText(String.valueOf(nextBulbTipCount));
                }
                PrefsHelper.putInt("sp_filename_number_paint", "sp_key_number_paint_bulb_tip_count", nextBulbTipCount);
            };
            // With no hints left, a non-pro user sees the hint dialog and no zoom happens. Pro
            // users always get the zoom.
            if (bulbTipCount <= 0 && !AdConfig.getInstance().isProUser()) {
                new DialogFactory(this, true).showBulbTipDialog(NumberPaintActivity.this, updateBulbTipRunnable, null, true);
            } else {
                toolTipRunnable.run();
            }
            tryShowPendingGuide();
        });


        colorPickView = findViewById(R.id.number_paint_color_pick_rv);

        new DialogFactory(this);

        final ImageView shareIV = findViewById(R.id.number_paint_share_iv);
        shareIV.setOnClickListener(v -> {
            reportClick("ShareImage");
            showTipDialog(getString(R.string.share_ing_str));
            // Share exports without a gallery copy and passes the result to the share callback.
            saveImage(false, new NumberPaintShareCallback(this));
        });

        findViewById(R.id.number_paint_save_iv).setOnClickListener(v -> {
            reportClick("SaveImage");
            // Saving needs enough painted paths, checked against pathCount. Otherwise the
            // unfinished-work dialog is shown instead.
            if (!ActivityHelper.hasEnoughPaintsInMode(svgPath, 1, pathCount, true)) {
                new DialogFactory(this, 0.83f).showUnfinishedLimitDialog();
                tryShowPendingGuide();
                return;
            }
            if (svgView != null) {
                saveImage(true, new NumberPaintSaveCallback(this));
            }
            tryShowPendingGuide();
        });

        findViewById(R.id.number_paint_back_iv).setOnClickListener(v -> onBackPressed());

        String[] createEventParams = {"ResName", PaintUtils.getFileName(svgPath)};
        Analytics2.logEvent("App_NumberPaintActivity_OnCreate", createEventParams);
        Analytics2.reportEvent("App_NumberPaintActivity_OnCreate", createEventParams);

        if (!AdConfig.getInstance().isProUser()) {
            final LinearLayout bannerAdsLL = findViewById(R.id.number_paint_banner_ads_ll);
            bannerView = new BannerView(bannerAdsLL.getContext());
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            bannerView.setAdId("YOUR_BANNER_AD_ID");
            bannerView.setBannerRefresh(60);
            bannerAdsLL.addView(bannerView);
            bannerView.setAdListener(new NumberPaintBannerAdListener(this));
        }

        if (!AdConfig.getInstance().isProUser()) {
            // The load and its analytics events run only for non-pro users, the same condition
            // under which bannerView was created.
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
            String[] bannerEventParams = {"From", "NumberPaint"};
            Analytics2.logEvent("Ads_HuaWei_Banner_Load", bannerEventParams);
            Analytics2.reportEvent("Ads_HuaWei_Banner_Load", bannerEventParams);
        }

        final boolean number_paint_guide_show = PrefsHelper.getBoolean("sp_filename_paint",
                "sp_key_number_paint_guide_show", false);
        // A guide is used only when the stored guide flag is set and Analytics2 reports that this
        // artwork needs an ad.
        guideAvailable = number_paint_guide_show && Analytics2.isAdNeeded(svgPath);

        if (guideAvailable) {
            // onAdDone is passed to the interstitial listener and is also posted after
            // adTimeoutMs. Either path opens the guide gate, and running it twice only repeats
            // tryStartGuide.
            Runnable onAdDone = () -> {
                guideAdDone = true;
                tryStartGuide();
            };
            AdListener interstitialAdListener = new NumberPaintInterstitialAdListener(this, onAdDone);

            if (!AdConfig.getInstance().isProUser()) {
                // Pro users skip the request but still wait for the timeout before the guide gate
                // opens.
                runOnUiThread(() -> requestInterstitial(interstitialAdListener));
            }
            handler.postDelayed(onAdDone, adTimeoutMs);
        }

        TextView debugTV = findViewById(R.id.debug_number_svg_color_export_tv);
        debugTV.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The artwork is saved without a gallery copy only when modified. Progress is saved
        // every time.
        if (svgView != null && svgView.dirty) {
            // need to save the artwork and go back.
            saveImage(false, new NoopNumberPaintCallback(this));
        }
        ProgressCallback.updateNumberVideo(svgPath, new NoopNumberPaintListener(this));
        // saveImage without a gallery copy renders on this thread, so that rendering ends before
        // super closes the screen.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is null for pro users, so it is checked before being destroyed.
        if (successAnimView != null) {
            successAnimView.stop();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 with RESULT_OK hides both hint badges, posted to the main handler.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                final Runnable clearTipRunnable = () -> {
                    TextView tipCountTV = findViewById(R.id.number_paint_bulb_tip_description_tv);
                    tipCountTV.setVisibility(View.GONE);
                    ImageView tipCoinIV = findViewById(R.id.number_paint_bulb_tip_coin_iv);
                    tipCoinIV.setVisibility(View.GONE);
                };
                AppExecutors.mainHandler.post(clearTipRunnable);
            }
        }
    }


    public final void reportClick(String type) {
        // Logs a click event tagged with the click type and the artwork's file name.
        HashMap<String, String> params = new HashMap<>();
        params.put("Type", type);
        params.put("ResName", PaintUtils.getFileName(svgPath));
        Analytics2.logEventParams("App_NumberPaintActivity_Clicked", params);
    }


    /**
     * With a gallery copy the work goes through runIfStorageGranted; without one it runs at once on
     * the calling thread. Nothing is exported, and the listener is not handed the bitmap, when
     * rendering fails or the base name is empty.
     */
    public final void saveImage(boolean toGallery, ArtPercentUtil.ExportListener exportListener) {
        final Runnable r = () -> {
            // The export size is derived from the SVG's own width and height through
            // computeExportSize. Every path is then rendered at that size together with the SVG
            // data.
            final float[] svgSize = svgView.getSvgSize();
            final float width = svgSize[0];
            final float height = svgSize[1];
            final int[] outSize = ArtPercentUtil.computeExportSize(width, height);
            // generate bitmap
            final List<SvgPathData> pathDataList = svgView.getSvgPathDataList();
            final Bitmap bitmap = ArtPercentUtil.renderBitmap(pathDataList, svgPath, outSize[0], outSize[1],  svgView.getSvgData());

            final String baseName = PaintUtils.getBaseName(svgPath);

            if (bitmap != null && !TextUtils.isEmpty(baseName)) {
                ArtPercentUtil.saveBitmap(bitmap, baseName, 1, true, toGallery, exportListener);
            }
        };

        if (toGallery) {
            runIfStorageGranted(r);
        } else {
            r.run();
        }
    }


    public static void shareImage(NumberPaintActivity context, String picturePath) {
        // Receives the exported picture path. An empty path shows a share-failed toast. Otherwise
        // the same paint-count check used for saving chooses between a share dialog and the
        // unfinished-work dialog.
        if (TextUtils.isEmpty(picturePath)) {
            Toast.makeText(context, context.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
        } else {
            boolean hasEnoughTimesToShare = ActivityHelper.hasEnoughPaintsInMode(context.svgPath, 1, context.pathCount, true);
            if (hasEnoughTimesToShare) {
                final String svgPath = context.svgPath;
                // Paths containing "Wallpaper" or "wallpaper" get the fullscreen share dialog, and
                // others get the standard share dialog in number-paint mode. In both dialogs the
                // first click handler shares the file and the second does nothing.
                if (svgPath.contains("Wallpaper") || svgPath.contains("wallpaper")) {
                    final DialogFactory shareDlgFactory = new DialogFactory(context, true);
                    shareDlgFactory.showFullscreenShareDialog(context,
                            picturePath, context.svgPath, 1,
                            v -> {
                                PaintUtils.shareFile(context, picturePath, "ColoraxyHW");
                            }, v -> {
                            });
                } else {
                    final DialogFactory shareDlgFactory = new DialogFactory(context,
                            0.96f, 0.0f);
                    boolean isNumberPaintMode = true;
                    shareDlgFactory.showShareDialog(context,
                            picturePath,svgPath, 1, isNumberPaintMode,
                            v -> {
                                PaintUtils.shareFile(context, picturePath, "ColoraxyHW");
                            }, v -> {
                            });
                }

            } else {
                final DialogFactory unfinishedParsedSvgLimitDialogFactory =
                        new DialogFactory(context, 0.83f);
                unfinishedParsedSvgLimitDialogFactory.showUnfinishedLimitDialog();
            }
        }
    }

    public final PointF selectColor(String color) {
        // Flags as gray each path whose original color matches the chosen color. It returns the
        // mapped first point of the first match, or null when nothing matches, the list is null or
        // svgData is missing. The view is redrawn in every case.
        selectedColor = color;
        int colorInt = 0;
        try {
            colorInt = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List<SvgPathData> allPathDataList = svgView.getSvgPathDataList();
        PointF point = null;
        boolean foundFirstPoint = false;
        if (allPathDataList != null) {
            for (SvgPathData pathData : allPathDataList) {
                pathData.gray = (colorInt == pathData.originalColor);

                if (pathData.gray && !foundFirstPoint) {
                    PathPoint firstPaintPointF = ActivityHelper.samplePathPoints(pathData.path)[0];

                    float[] points = {firstPaintPointF.x, firstPaintPointF.y};
                    if (svgView.svgData == null) {
                        points = null;
                    } else {
                        svgView.baseMatrix.mapPoints(points);
                    }
                    if (points != null) {
                        point = new PointF(points[0], points[1]);
                        selectedPathData = pathData;
                        foundFirstPoint = true;
                    }
                }
            }
        }
        svgView.postInvalidate();
        return point;
    }

    public final void tryStartGuide() {
        // Without a guide, the loading dialog closes on this call, which comes from the parse
        // callback. With a guide, it waits for svgLoaded and either tipShown or guideAdDone. For
        // example, if the ad times out before parsing ends, guideAdDone is true but svgLoaded is
        // false, and the later parse callback closes the dialog.
        if (guideAvailable) {
            if (svgLoaded && (tipShown || guideAdDone)) {
                dismissTipDialog();
            }
        } else {
            dismissTipDialog();
        }
    }

    @Override
    public String getPageName() {
        return "NumberPaintActivity";
    }
}
