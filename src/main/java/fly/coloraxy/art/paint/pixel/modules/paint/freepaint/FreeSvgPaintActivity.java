/*
 * Runs a free-coloring screen where an SVG, a stored art file, a bitmap or a camera picture is
 * colored in a custom view, with saved swatches, a color picker, a palette pager, a near-color
 * row, undo/redo and several fill modes. onCreate binds the views, wires every listener and then
 * picks the source from the intent extras. Each load outcome ends in markLoaded, which works with
 * the ad flags to decide when the loading dialog closes. Save, share, "more" and back all render
 * the artwork through exportBitmap and pass the bitmap to ArtPercentUtil.saveBitmap with a
 * listener. Undo and redo swap SvgData snapshots between the paint view's two stacks and restore
 * the matching stored paint state.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.freepaint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.ads.AdListener;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.framework.view.ColorPicker;
import fly.coloraxy.art.paint.pixel.framework.view.ImageButtonCustomView;
import fly.coloraxy.art.paint.pixel.framework.view.ImageCheckBoxWithTextView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.common.PaintFactory;
import app.analytics.Analytics2;

import app.ads.AdConfig;
import app.prefs.PrefsHelper;
import app.progress.ProgressCallback;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.SvgRenderConfig;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import app.base.dialog.ViewVisibilityAnimator;
import app.dialog.DialogFactory;
import app.event.EventBus;
import app.paint.helper.PaintHelper;
import app.paint.freepaint.tasks.BitmapLoadTask;
import app.paint.freepaint.tasks.InterstitialAdListener;
import app.paint.freepaint.tasks.SvgColorSelectListener;
import app.paint.freepaint.tasks.SvgEmptyExportListener;
import app.paint.freepaint.tasks.SvgEmptyProgressListener;
import app.paint.freepaint.tasks.SvgLoadListener;
import app.paint.freepaint.tasks.SvgPaintTouchListener;
import app.paint.freepaint.tasks.SvgSaveListener;
import app.paint.freepaint.tasks.SvgShareListener;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.PathColor;
import app.paint.freepaint.guide.PaintGuideFragment;
import app.colorpicker.ColorPagerAdapter;
import app.colorpicker.PaletteColors;
import app.paint.export.ArtPercentUtil;
import app.camera.edit.storage.ActivityHelper;
import app.catalog.AdStats;
import app.paint.util.AppExecutors;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.paint.util.PermissionUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * svg涂鸦主界面
 */
public class FreeSvgPaintActivity extends FCBaseAdsActivity implements View.OnClickListener {

    /**
     * Holds the svg, the undo/redo stacks, the current SvgData and the transform matrices;
     * deletePaint and the undo/redo handlers read and write these fields directly.
     */
    public FreeSvgPaintCustomView paintView;
    public RelativeLayout titleBar;
    public ColorPicker colorPicker;
    public ColorPicker largeColorPicker;
    public ImageCheckBoxWithTextView pickColorCheck;
    public ImageCheckBoxWithTextView coverColorCheck;
    public ImageCheckBoxWithTextView gradualColorCheck;
    public ImageButtonCustomView undoButton;
    public ImageButtonCustomView redoButton;
    public ImageView savedColor1View;
    public ImageView savedColor2View;
    public ImageView savedColor3View;
    public ImageView savedColor4View;
    public ImageView selectedColorView;
    public LinearLayout colorPickerContainer;
    public ImageView collectIcon;
    public ImageView backIcon;
    public ImageView saveIcon;
    public ImageView shareIcon;
    public ImageView moreIcon;
    public ImageView deleteIcon;
    public TextView svgExportText;
    /**
     * 颜色选择器ViewPager
     */
    public ViewPager colorViewPager;
    public ImageView lastColorButton;
    public ImageView nextColorButton;
    /**
     * 近似颜色
     */
    public TableRow nearColorRow;
    public LinearLayout nearColorLayout;
    public ImageView nearColorHideIcon;
    /**
     * 引导页图标
     */
    public ImageView guideIcon;
    /**
     * Position in the three-step cycle run by toggleTitleBar: 2 means all bars hidden, 1 means all
     * shown, 0 means only the function bar and color picker shown. It starts at 2, so the first
     * toggle shows everything.
     */
    public int titleBarState = 2;
    /**
     * Set here only by the two svg branches of onCreate; export names, deletion, ad checks, limit
     * checks and analytics all read it.
     */
    public String filePath;
    public String bitmapPath;
    /**
     * Inverse of the cover checkbox state, so it is true in plain fill mode and false while cover
     * mode is checked.
     */
    public boolean protectPainted = true;
    /**
     * 渐变色提示
     */
    public TextView gradualNewTip;
    /**
     * 白色擦除
     */
    public ImageView whiteEraseIcon;
    /**
     * Mirrors the white-erase icon; setWhiteEraseMode is its only writer in this class, and
     * choosing any color turns it off.
     */
    public boolean whiteEraseEnabled = false;

    /**
     * Created only when a bitmap source decodes; deletePaint resets it when it is present.
     */
    public PaintHelper paintHelper;
    /**
     * Threshold passed to ActivityHelper.hasEnoughPaints before save, share and "more"; this class
     * never changes it from 0.
     */
    public int shareLimit = 0;
    /**
     * Set in onCreate from Analytics2.isAdNeeded, and only when this is not the first open; while
     * it is false, showAdIfReady closes the dialog at once.
     */
    public boolean needsAd = false;
    /**
     * Never written in this class; showAdIfReady reads it together with adTimedOut.
     */
    public boolean adAnswered = false;
    /**
     * Set by the timeout runnable built in onCreate, which also runs through the interstitial
     * listener.
     */
    public boolean adTimedOut = false;
    /**
     * Set by markLoaded, whatever the load outcome was.
     */
    public boolean svgLoaded = false;

    public DialogFactory dialogHelper;

    /**
     * Cycles 2 → 1 → 0 → 2. The "hide" icon is set on every step except the last, which sets the
     * "show" icon because all bars are then hidden.
     */
    public final void toggleTitleBar() {
        if (titleBarState == 2) {
            collectIcon.setImageResource(R.drawable.paint_hide_title_bar_icon_dra);
            View functionBar = findViewById(R.id.free_paint_function_bar_1);
            View colorPickerView = findViewById(R.id.circle_color_picker_inc);
            ViewVisibilityAnimator.getInstance().showViews(titleBar, functionBar, colorPickerView);
            titleBarState = 1;
        } else {
            // From state 1, a visible title bar is hidden alone. If it is already invisible, the
            // function bar and picker are shown instead. Both paths move to state 0.
            if (titleBarState == 1) {
                if (titleBar.getVisibility() == View.VISIBLE) {
                    collectIcon.setImageResource(R.drawable.paint_hide_title_bar_icon_dra);
                    ViewVisibilityAnimator.getInstance().hideViews(titleBar);
                    titleBarState = 0;
                } else {
                    collectIcon.setImageResource(R.drawable.paint_hide_title_bar_icon_dra);
                    View functionBar = findViewById(R.id.free_paint_function_bar_1);
                    View colorPickerView = findViewById(R.id.circle_color_picker_inc);
                    ViewVisibilityAnimator.getInstance().showViews(functionBar, colorPickerView);
                    titleBarState = 0;
                }
            } else {
                // State 0 hides all three bars together and goes back to 2, so the next toggle
                // shows them all again.
                collectIcon.setImageResource(R.drawable.paint_show_title_bar_icon_dra);
                View functionBar = findViewById(R.id.free_paint_function_bar_1);
                View colorPickerView = findViewById(R.id.circle_color_picker_inc);
                ViewVisibilityAnimator.getInstance().hideViews(titleBar, functionBar, colorPickerView);
                titleBarState = 2;
            }
        }
    }

    /**
     * Wipes the current artwork and reloads it from filePath. Files and stacks are cleared, the
     * buttons are refreshed, the stored paint state is deleted, and the helper, matrices and pan
     * offsets are reset so the reload starts unzoomed. Then the event is published before
     * loadSvgFromPath shows its dialog again.
     */
    public final void deletePaint() {
        trackEvent("Delete");
        PaintUtils.deleteFiles(filePath, 2);
        FreeSvgPaintCustomView view = paintView;
        String path = filePath;
        view.redoStack.clear();
        view.undoStack.clear();
        // Reports 0/0 so setRedoUndoState disables and greys out both buttons.
        view.redoUndoListener.onRedoUndoChanged(view.undoStack.size(), view.redoStack.size());
        ArtPercentUtil.deleteSvgPaintFile(path);
        FreeSvgPaintCustomView resetView = paintView;
        PaintHelper helper = resetView.paintHelper;
        if (helper != null) {
            helper.clear();
        }
        // All four view matrices and the translation are reset together; leaving one set would
        // carry the old zoom or pan over to the reloaded svg.
        resetView.drawMatrix.reset();
        resetView.zoomMatrix.reset();
        resetView.touchMatrix.reset();
        resetView.savedMatrix.reset();
        resetView.translateX = 0.0F;
        resetView.translateY = 0.0F;
        if (paintHelper != null) {
            paintHelper.reset();
        }
        EventBus.publish("delete_paint_success");
        // Resets the bar cycle so the next toggle starts from the all-hidden state.
        titleBarState = 2;
        loadSvgFromPath();
    }

    /**
     * Every load path calls this on success and on failure alike, so the loading dialog can never
     * wait on a load that has already ended.
     */
    public final void markLoaded() {
        svgLoaded = true;
        showAdIfReady();
    }

    public final void showAdIfReady() {
        if (needsAd) {
            // While an ad is pending, the loading dialog stays up until the svg is loaded and the
            // ad has answered or timed out. markLoaded and the ad callback both land here, so
            // whichever comes last dismisses the dialog. Without an ad, the first call dismisses
            // it.
            if (svgLoaded && (adAnswered || adTimedOut)) {
                dismissTipDialog();
            }
        } else {
            dismissTipDialog();
        }
    }

    /**
     * Posted 50 ms after the first open, and also opened directly from the guide icon.
     */
    public final void showGuide() {
        PaintGuideFragment.show(getSupportFragmentManager(), 0);
    }

    /**
     * Acts only while adsPaused is set. The flag is cleared after the paused interstitial is shown,
     * so it is shown once.
     */
    public final void handlePendingAction() {
        // adsPaused comes from the base activity; this is reached after the unfinished-limit
        // dialog is shown and through handleSavedPending.
        if (adsPaused) {
            showInterstitialIfReady();
            adsPaused = false;
        }
    }

    /**
     * Only request code 900 paired with result code 999 deletes the artwork; every other result
     * goes only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900 && resultCode == 999) {
            deletePaint();
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes are exported before leaving. ProgressCallback.updateFreeSvgVideo also runs
        // only in this case.
        if (paintView != null && paintView.changed) {
            if (paintView.changed) {
                // A non-save export runs synchronously, so the bitmap is rendered before the
                // activity starts to close.
                exportBitmap(false, new SvgEmptyExportListener(this));
            }
            ProgressCallback.updateFreeSvgVideo(filePath, new SvgEmptyProgressListener(this));
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound first, then listeners, then the source is loaded. The ad logic runs last
        // because it needs filePath, which the intent dispatch sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_paint_svg_activity_lay);
        // Lets the notch helper size the status-bar placeholder view.
        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));

        // The layout holds both the svg and the normal function-bar ends; only the svg one is
        // shown here.
        findViewById(R.id.free_svg_paint_function_bar_end_view).setVisibility(View.VISIBLE);
        findViewById(R.id.free_normal_paint_function_bar_end_view).setVisibility(View.GONE);
        dialogHelper = new DialogFactory(this);

        titleBar = (RelativeLayout) findViewById(R.id.free_paint_title_bar_inc);
        paintView = (FreeSvgPaintCustomView) findViewById(R.id.free_paint_custom_view);
        savedColor1View = (ImageView) findViewById(R.id.free_paint_save_color_box1_iv);
        savedColor2View = (ImageView) findViewById(R.id.free_paint_save_color_box2_iv);
        savedColor3View = (ImageView) findViewById(R.id.free_paint_save_color_box3_iv);
        savedColor4View = (ImageView) findViewById(R.id.free_paint_save_color_box4_iv);
        colorPicker = (ColorPicker) findViewById(R.id.free_paint_circle_color_picker);
        largeColorPicker = (ColorPicker) findViewById(R.id.large_alpha_circle_color_picker);
        colorPickerContainer = (LinearLayout) findViewById(R.id.large_alpha_circle_color_picker_inc);
        collectIcon = (ImageView) findViewById(R.id.collect_title_bar_iv);
        undoButton = (ImageButtonCustomView) findViewById(R.id.paint_undo_ib);
        redoButton = (ImageButtonCustomView) findViewById(R.id.paint_redo_ib);
        backIcon = (ImageView) findViewById(R.id.paint_title_bar_back_iv);
        saveIcon = (ImageView) findViewById(R.id.paint_title_bar_save_iv);
        shareIcon = (ImageView) findViewById(R.id.paint_title_bar_share_iv);
        moreIcon = (ImageView) findViewById(R.id.paint_title_bar_more_iv);
        deleteIcon = (ImageView) findViewById(R.id.delete_iv);

        pickColorCheck = (ImageCheckBoxWithTextView) findViewById(R.id.pick_color_cb);
        coverColorCheck = (ImageCheckBoxWithTextView) findViewById(R.id.free_svg_paint_color_cover_cb);
        gradualColorCheck = (ImageCheckBoxWithTextView) findViewById(R.id.free_svg_paint_gradual_color_cb);
        svgExportText = (TextView) findViewById(R.id.debug_number_svg_export_tv);
        colorViewPager = (ViewPager) findViewById(R.id.free_paint_switch_color_viewpager);
        lastColorButton = (ImageView) findViewById(R.id.free_paint_switch_color_last_iv);
        nextColorButton = (ImageView) findViewById(R.id.free_paint_switch_color_next_img);
        nearColorRow = (TableRow) findViewById(R.id.near_color_table_row);
        nearColorLayout = (LinearLayout) findViewById(R.id.near_color_table_ll);
        nearColorHideIcon = (ImageView) findViewById(R.id.near_color_hide_iv);
        guideIcon = (ImageView) findViewById(R.id.show_paint_guide_iv);
        whiteEraseIcon = (ImageView) findViewById(R.id.white_erase_iv);

        final View saveRow = findViewById(R.id.free_paint_save_color_rl);
        // Both color rows are revealed through a 50 ms post rather than at once, so they appear
        // after the first layout pass.
        saveRow.postDelayed(() -> saveRow.setVisibility(View.VISIBLE), 50);
        final View boxRow = findViewById(R.id.free_paint_color_box_rl);
        boxRow.postDelayed(() -> boxRow.setVisibility(View.VISIBLE), 50);

        gradualNewTip = (TextView) findViewById(R.id.free_svg_paint_gradual_new_tv);
        // The "new" badge on the gradient checkbox shows until that checkbox is first toggled,
        // which stores the preference.
        if (!PrefsHelper.getBoolean("sp_key_svg_paint_gradual_new_tip", false)) {
            gradualNewTip.setVisibility(View.VISIBLE);
        } else {
            gradualNewTip.setVisibility(View.GONE);
        }

        collectIcon.setOnClickListener((v) -> {
            trackEvent("Collection");
            toggleTitleBar();
        });
        // java.util.Stack.peek throws EmptyStackException on an empty stack, and the catch
        // swallows it, so undo with no history does nothing but log "Undo". Otherwise the current
        // data and its captured paint state are pushed to redo, the undo top becomes current, and
        // its saved state is restored unless it is "None". For example, counts of 3 undo and 0
        // redo become 2 and 1.
        undoButton.setOnClickListener((v) -> {
            FreeSvgPaintCustomView view = paintView;
            try {
                if (view.undoStack.peek() != null) {
                    SvgData snapshot = view.currentData.copy();
                    snapshot.savedState = ArtPercentUtil.capturePaintState(view.svgPath);
                    view.redoStack.push(snapshot);
                    // The popped snapshot replaces currentData before the redraw is posted, so the
                    // next frame shows the earlier state.
                    view.currentData = view.undoStack.pop();
                    view.postInvalidate();
                    if (view.redoUndoListener != null) {
                        view.redoUndoListener.onRedoUndoChanged(view.undoStack.size(), view.redoStack.size());
                    }
                    SvgData current = view.currentData;
                    if (current != null) {
                        String state = current.savedState;
                        if (!"None".equals(state)) {
                            ArtPercentUtil.restorePaintState(view.svgPath, state);
                        }
                    }
                    view.undoStack.empty();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            trackEvent("Undo");
        });
        // Mirror of undo: the current state goes onto the undo stack, the redo top becomes
        // current, and an empty redo stack is caught the same way.
        redoButton.setOnClickListener((v) -> {
            FreeSvgPaintCustomView view = paintView;
            try {
                if (view.redoStack.peek() != null) {
                    SvgData snapshot = view.currentData.copy();
                    snapshot.savedState = ArtPercentUtil.capturePaintState(view.svgPath);
                    view.undoStack.push(snapshot);
                    view.currentData = view.redoStack.pop();
                    view.postInvalidate();
                    if (view.redoUndoListener != null) {
                        view.redoUndoListener.onRedoUndoChanged(view.undoStack.size(), view.redoStack.size());
                    }
                    SvgData current = view.currentData;
                    if (current != null) {
                        String state = current.savedState;
                        if (!"None".equals(state)) {
                            ArtPercentUtil.restorePaintState(view.svgPath, state);
                        }
                    }
                    view.redoStack.empty();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            trackEvent("Redo");
        });

        // Each swatch is restored from its own preference key, defaulting to red, yellow, sky blue
        // and green; onPause writes the four colors back.
        savedColor1View.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_1", Integer.valueOf(getResources().getColor(R.color.common_red_col)))));
        savedColor2View.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_2", Integer.valueOf(getResources().getColor(R.color.common_yellow_col)))));
        savedColor3View.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_3", Integer.valueOf(getResources().getColor(R.color.common_blue_sky_col)))));
        savedColor4View.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_4", Integer.valueOf(getResources().getColor(R.color.common_green_col)))));

        // The first swatch starts selected, so color changes from the picker or palette overwrite
        // it until another swatch is tapped.
        selectedColorView = savedColor1View;
        savedColor1View.setOnClickListener(colorSwatchClickListener);
        savedColor2View.setOnClickListener(colorSwatchClickListener);
        savedColor3View.setOnClickListener(colorSwatchClickListener);
        savedColor4View.setOnClickListener(colorSwatchClickListener);
        selectedColorView.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);

        // Routed through setCurrentColor, so a picker change also clears pick and white-erase
        // modes and recolors the selected swatch.
        colorPicker.setOnChangedListener((newColor) -> {
            setCurrentColor(newColor);
        });

        // Shows a large copy of the picker while a finger is down and hides it on up or cancel.
        // Returning false lets the picker still handle the touch itself.
        colorPicker.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    colorPickerContainer.setVisibility(View.VISIBLE);
                    colorPickerContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_show_anim_set));
                    largeColorPicker.setColor(colorPicker.getColor());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    colorPickerContainer.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    largeColorPicker.setColor(colorPicker.getColor());
                    break;
                default:
                    break;
            }

            return false;
        });
        // The picker starts on the theme color, while the paint view's color stays unset until a
        // swatch or a picker change sets it.
        int defaultColor = getResources().getColor(R.color.common_main_theme_col);
        colorPicker.setColor(defaultColor);

        // The paint view reports its stack sizes here after its own edits; the undo and redo
        // handlers call the same listener.
        paintView.setOnRedoUndoListener(this::setRedoUndoState);
        paintView.setOnColorChangeListener(() -> {
        });

        svgExportText.setVisibility(View.GONE);
        // The limit check comes first; a failing check shows the limit dialog and runs any pending
        // ad. The "saving" dialog shows only if storage permission is already granted, because the
        // save export waits on runIfStorageGranted.
        saveIcon.setOnClickListener((v) -> {
            trackEvent("SaveImage");
            if (!ActivityHelper.hasEnoughPaints(filePath, 2, shareLimit)) {
                DialogFactory dialogHelper = new DialogFactory(this, 0.83f);
                dialogHelper.showUnfinishedLimitDialog();
                handlePendingAction();
            } else {
                if (paintView != null) {
                    if (PermissionUtil.hasStoragePermissions()) {
                        showTipDialog(getString(R.string.save_pics_message_str));
                    }
                    exportBitmap(true, new SvgSaveListener(this));
                }
            }
        });

        // The share dialog stays up until SvgShareListener's callback; shareImage dismisses it
        // first.
        shareIcon.setOnClickListener((v) -> {
            trackEvent("ShareImage");
            showTipDialog(getString(R.string.share_ing_str));
            exportBitmap(false, new SvgShareListener(this));
        });

        backIcon.setOnClickListener(v -> onBackPressed());

        // Checking installs SvgPaintTouchListener, whose picked color comes back through
        // applyColor. Unchecking returns to plain fill and also unchecks the gradient box.
        pickColorCheck.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                dialogHelper.showPickColorDialog();
                paintView.setModel(FreeSvgPaintCustomView.Mode.PICKCOLOR);
                paintView.setOnColorPickListener(new SvgPaintTouchListener(this));
            } else {
                paintView.setModel(FreeSvgPaintCustomView.Mode.FILLCOLOR);
                gradualColorCheck.setChecked(false);
            }
            trackEvent("Pick");
        });

        // Cover mode turns protectPainted off and relabels the box. The hint dialog takes a
        // preference key, so it can decide whether to show again.
        coverColorCheck.setOnCheckedChangeListener((v, isChecked) -> {
            protectPainted = !isChecked;
            if (isChecked) {
                dialogHelper.showCheckboxDialog(dialogHelper.context.getString(R.string.paint_color_cover_mode_title_str),
                        dialogHelper.context.getString(R.string.paint_color_cover_mode_hint_str), "free_svg_color_cover_model");
                coverColorCheck.setText(R.string.paint_color_cover_str);
            } else {
                coverColorCheck.setText(R.string.paint_color_fill_str);
            }
            trackEvent("ColorCover");
        });

        // The real delete runs only from the confirm button, which first dismisses the dialog.
        deleteIcon.setOnClickListener(v -> {
            View.OnClickListener listener = v1 -> {
                dialogHelper.dismissDialog();
                deletePaint();
            };
            dialogHelper.showRepaintConfirm(listener);
        });

        // Same limit gate as save. Otherwise the artwork is exported without saving for
        // SvgLoadListener, and the video progress is updated with no callback.
        moreIcon.setOnClickListener(v -> {
            trackEvent("More");
            if (!ActivityHelper.hasEnoughPaints(filePath, 2, shareLimit)) {
                DialogFactory dialogHelper = new DialogFactory(this, 0.83f);
                dialogHelper.showUnfinishedLimitDialog();
                handlePendingAction();
            } else {
                showTipDialog(getString(R.string.loading_ing_str));
                exportBitmap(false, new SvgLoadListener(this));
                ProgressCallback.updateFreeSvgVideo(filePath, null);
            }
        });

        // Any toggle, on or off, marks the gradient "new" tip as seen and hides it for good.
        gradualColorCheck.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                dialogHelper.showCheckboxDialog(dialogHelper.context.getString(R.string.paint_gradual_mode_title_str),
                        dialogHelper.context.getString(R.string.paint_gradual_mode_hint_str), "gradual_model");
                paintView.setModel(FreeSvgPaintCustomView.Mode.FILLGRADUALCOLOR);
                gradualColorCheck.setText(R.string.paint_gradual_color_str);
            } else {
                paintView.setModel(FreeSvgPaintCustomView.Mode.FILLCOLOR);
                gradualColorCheck.setText(R.string.paint_normal_color_str);
            }
            trackEvent("ColorGradient");
            if (!PrefsHelper.getBoolean("sp_key_svg_paint_gradual_new_tip", false)) {
                PrefsHelper.putBoolean("sp_key_svg_paint_gradual_new_tip", true);
            }
            gradualNewTip.setVisibility(View.GONE);
        });

        // The palette pages report selections to SvgColorSelectListener; keeping two offscreen
        // pages on either side avoids rebuilding them on each arrow tap.
        final ColorPagerAdapter adapter = new ColorPagerAdapter(getSupportFragmentManager(),
                PaletteColors.createPalettes(), new SvgColorSelectListener(this));
        colorViewPager.setAdapter(adapter);
        colorViewPager.setOffscreenPageLimit(2);
        lastColorButton.setOnClickListener((v) -> {
            int currentItem = colorViewPager.getCurrentItem();
            // Arrow taps stop at the first and last pages instead of wrapping; the event is logged
            // either way.
            if (currentItem > 0) {
                colorViewPager.setCurrentItem(currentItem - 1);
            }
            trackEvent("LastColorPage");
        });
        nextColorButton.setOnClickListener((v) -> {
            int currentItem = colorViewPager.getCurrentItem();
            if (currentItem < adapter.getCount() - 1) {
                colorViewPager.setCurrentItem(currentItem + 1);
            }
            trackEvent("NextColorPage");
        });

        nearColorHideIcon.setOnClickListener((v) -> {
            if (nearColorLayout != null) {
                // INVISIBLE keeps the row's space in the layout; fillNearColors makes it visible
                // again on the next swatch tap.
                nearColorLayout.setVisibility(View.INVISIBLE);
            }
            nearColorHideIcon.setRotation(180);
            trackEvent("GradientColorHide");
        });

        guideIcon.setOnClickListener((v) -> {
            // Forcing state 2 makes this toggle show every bar before the guide opens.
            titleBarState = 2;
            toggleTitleBar();
            PaintGuideFragment.show(getSupportFragmentManager(), 0);
            trackEvent("ShowGuide");
        });

        whiteEraseIcon.setOnClickListener((v) -> {
            // Turning the mode on shows its hint dialog; turning it off does not.
            if (whiteEraseEnabled) {
                setWhiteEraseMode(false);
            } else {
                setWhiteEraseMode(true);
                dialogHelper.showCheckboxDialog(dialogHelper.context.getString(R.string.paint_color_white_erase_mode_title_str),
                        dialogHelper.context.getString(R.string.paint_color_white_erase_mode_hint_str), "free_svg_white_erase_model");
            }
            trackEvent("ClickWhiteErase");
        });

        Intent intent = getIntent();
        // Extras are checked in a fixed order: svg original, my-art file, bitmap, camera. An
        // intent with none of them finishes the activity.
        if (intent != null) {
            // 取出绘制界面的元数据
            Bundle extras = intent.getExtras();
            // 绘画svg图片
            if (intent.hasExtra("key_paint_svg_original_path")) {
                if (extras != null) {
                    filePath = extras.getString("key_paint_svg_original_path");
                }
                loadSvgFromPath();
            } else if (intent.hasExtra("key_paint_my_art_file_path")) {
                // 继续绘制
                if (extras != null) {
                    filePath = extras.getString("key_paint_my_art_file_path");
                }
                loadSvgFromPath();
            } else if (intent.hasExtra("key_paint_bitmap_original_path")) {
                // 绘制bitmap图片
                if (extras != null) {
                    bitmapPath = extras.getString("key_paint_bitmap_original_path");
                }
                if (TextUtils.isEmpty(bitmapPath)) {
                    Toast.makeText(this, getString(R.string.loading_picture_failed_str), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    showTipDialog(getString(R.string.loading_picture_str));
                    // Decoding runs on the serial executor. Try-with-resources closes the stream,
                    // and an IOException leaves the bitmap null, which the main-thread step treats
                    // as a failed load.
                    final Runnable runnable = () -> {
                        Bitmap decoded = null;
                        try (FileInputStream stream = new FileInputStream(bitmapPath)) {
                            decoded = BitmapFactory.decodeStream(stream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final Bitmap bitmap = decoded;
                        AppExecutors.runOnMainThread(() -> {
                            // A missing or unreadable file fails like an undecodable one:
                            // markLoaded is still called, so the loading dialog is
                            // dismissed before finishing.
                            if (bitmap == null) {
                                markLoaded();
                                Toast.makeText(this,
                                        getString(R.string.loading_picture_failed_str), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // The view is tagged with the source path before the bitmap is
                                // set, and the PaintHelper is built around the same decoded
                                // bitmap.
                                paintView.setTag(bitmapPath);
                                paintView.setImageBitmap(bitmap);
                                paintHelper = new PaintHelper(paintView, bitmap);
                                markLoaded();
                                // The first toggle from the initial state 2 shows all bars once
                                // the picture is in place.
                                toggleTitleBar();
                            }
                        });
                    };
                    AppExecutors.serialExecutor.execute(runnable);
                }
            } else if (intent.hasExtra("key_from_camera")) {
                // 相机拍照绘制
                showTipDialog(getString(R.string.loading_picture_str));
                // The camera path leaves the dialog to BitmapLoadTask, which reaches markLoaded
                // through notifyLoaded.
                new BitmapLoadTask(this).execute();
            } else {
                finish();
            }
        }
        AdStats.rewardVideoItem = PaintUtils.isRewardVideoItem(PaintUtils.getBaseName(filePath));

        // The flag is read before it is written, so only the very first open shows the guide, and
        // that launch skips the ad logic below entirely.
        boolean isFirstOpen = !PrefsHelper.getBoolean("sp_filename_paint", "sp_key_paint_guide_show", false);
        if (isFirstOpen) {
            PrefsHelper.putBoolean("sp_filename_paint", "sp_key_paint_guide_show", true);
            handler.postDelayed(this::showGuide, 50);
        }

        Runnable doneRunnable = null;
        if (!isFirstOpen) {
            needsAd = Analytics2.isAdNeeded(filePath);
            if (needsAd) {
                // The same runnable serves both as the ad listener's completion callback and as
                // the timeout, so either one can release the loading dialog.
                doneRunnable = () -> {
                    adTimedOut = true;
                    showAdIfReady();
                };
                AdListener listener = new InterstitialAdListener(this, doneRunnable);
                if (!AdConfig.getInstance().isNoAds()) {
                    // The interstitial request is posted to the UI thread.
                    this.runOnUiThread(() -> requestInterstitial(listener));
                }
                // The same runnable is also posted with adTimeoutMs, so the dialog is released
                // even if the ad never loads. When isNoAds() is true no request is made, and only
                // this timeout sets adTimedOut.
                handler.postDelayed(doneRunnable, adTimeoutMs);
            }
        }
        // Logs the open to both analytics calls with the file name as ResName.
        final String artName = PaintUtils.getFileName(filePath);
        String[] params = {"ResName", artName};
        Analytics2.trackEvent("App_FreePaintActivity_OnCreate", params);
        Analytics2.logEvent("App_FreePaintActivity_OnCreate", params);
    }

    @Override
    public void onDestroy() {
        // Each loop clears its stack once and stops at the next check because the stack is then
        // empty; a null stack stops it straight away.
        super.onDestroy();
        FreeSvgPaintCustomView view = paintView;
        while (true) {
            Stack<SvgData> undoStack = view.undoStack;
            if (undoStack == null || undoStack.empty()) {
                break;
            }
            view.undoStack.clear();
        }
        while (true) {
            Stack<SvgData> redoStack = view.redoStack;
            if (redoStack == null || redoStack.empty()) {
                return;
            }
            view.redoStack.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read and discarded; every item goes to super.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The swatches only ever receive ColorDrawables in this class, which these casts rely on.
        // Saving on pause keeps colors changed through setCurrentColor.
        Analytics2.putIntPref(this, "saved_color_1", ((ColorDrawable) savedColor1View.getDrawable()).getColor());
        Analytics2.putIntPref(this, "saved_color_2", ((ColorDrawable) savedColor2View.getDrawable()).getColor());
        Analytics2.putIntPref(this, "saved_color_3", ((ColorDrawable) savedColor3View.getDrawable()).getColor());
        Analytics2.putIntPref(this, "saved_color_4", ((ColorDrawable) savedColor4View.getDrawable()).getColor());
    }

    public final void loadSvgFromPath() {
        // The dialog is shown before parsing starts. Both parse outcomes call markLoaded, so a
        // failed parse still closes the dialog instead of hanging.
        showTipDialog(getString(R.string.loading_picture_str));
        paintView.setSvgResource(filePath);

        paintView.setOnSvgParseListener(new FreeSvgPaintCustomView.SvgParseListener() {
            @Override
            public void onParseSuccess() {
                markLoaded();
            }

            @Override
            public void onParseFailed() {
                markLoaded();
            }
        });
    }

    /**
     * A nonzero count enables the button and gives it the "selected" icon; zero disables it with
     * the "normal" icon.
     */
    private void setRedoUndoState(int undoCount, int redoCount) {
        if (undoCount != 0) {
            undoButton.setEnabled(true);
            undoButton.setImageSrc(R.drawable.paint_undo_selected_icon_dra);
        } else {
            undoButton.setEnabled(false);
            undoButton.setImageSrc(R.drawable.paint_undo_normal_icon_dra);
        }

        if (redoCount != 0) {
            redoButton.setEnabled(true);
            redoButton.setImageSrc(R.drawable.paint_redo_selected_icon_dra);
        } else {
            redoButton.setEnabled(false);
            redoButton.setImageSrc(R.drawable.paint_redo_normal_icon_dra);
        }

    }

    /**
     * These static wrappers let the listener classes in the tasks package call back into the
     * activity.
     */
    public static void handleSavedPending(FreeSvgPaintActivity activity){
        activity.handlePendingAction();
    }

    public static void notifyLoaded(FreeSvgPaintActivity activity) {
        activity.markLoaded();
    }

    public static void closeActivity(FreeSvgPaintActivity activity) {
        activity.finish();
    }

    public static void applyColor(FreeSvgPaintActivity activity, int color) {
        activity.setCurrentColor(color);
    }

    /**
     * Each row cell must be a ViewGroup whose first child is an ImageView. The color list from
     * PaintUtils.getColorSteps is indexed by cell position, so it must hold at least as many
     * colors as there are cells.
     */
    public static void fillNearColors(FreeSvgPaintActivity activity, int paintColor) {
        if (activity.nearColorRow != null) {
            if (activity.nearColorLayout != null) {
                activity.nearColorLayout.setVisibility(View.VISIBLE);
            }
            List<Integer> colorList = PaintUtils.getColorSteps(paintColor);
            int childCount = activity.nearColorRow.getChildCount();
            for (int index = 0; index < childCount; ++index) {
                View childView = activity.nearColorRow.getChildAt(index);
                if (childView instanceof ViewGroup) {
                    ViewGroup childGroup = (ViewGroup) childView;
                    childView = childGroup.getChildAt(0);
                    if (childView instanceof ImageView) {
                        ImageView colorView = (ImageView) childView;
                        int color = colorList.get(index);
                        // A cell shows its color as the background with no image; a selected cell
                        // instead gets the color as its image and the selected frame as its
                        // background.
                        colorView.setImageDrawable(null);
                        colorView.setBackground(new ColorDrawable(color));
                        // Each click rebuilds the selection: the clicked cell is framed, every
                        // other cell whose color differs is reset to unframed, and the color goes
                        // to the picker and setCurrentColor.
                        colorView.setOnClickListener((imageView) -> {
                            ImageView enableColorView = (ImageView) imageView;
                            enableColorView.setImageDrawable(new ColorDrawable(color));
                            enableColorView.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);
                            int otherCount = activity.nearColorRow.getChildCount();
                            for (int otherIndex = 0; otherIndex < otherCount; ++otherIndex) {
                                View otherView = activity.nearColorRow.getChildAt(otherIndex);
                                if (otherView instanceof ViewGroup) {
                                    ViewGroup otherGroup = (ViewGroup) otherView;
                                    otherView = otherGroup.getChildAt(0);
                                    if (otherView instanceof ImageView) {
                                        ImageView otherColorView = (ImageView) otherView;
                                        int otherColor = colorList.get(otherIndex);
                                        // Cells are compared by color value rather than identity,
                                        // so a cell sharing the clicked color keeps its current
                                        // look.
                                        if (otherColor != color) {
                                            otherColorView.setImageDrawable(null);
                                            otherColorView.setBackground(new ColorDrawable(otherColor));
                                        }
                                    }
                                }
                            }
                            activity.colorPicker.setColor(color);
                            activity.setCurrentColor(color);
                        });
                    }
                }
            }
        }
    }

    /**
     * Selects a swatch: white erase and pick mode are cleared and the swatch color goes to the
     * picker and the paint view. Its frame is set while the other three are reset, and the
     * near-color row is refilled.
     */
    public View.OnClickListener colorSwatchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            selectedColorView = (ImageView) view;
            setWhiteEraseMode(false);
            pickColorCheck.setChecked(false);
            int selectedColor = ((ColorDrawable) selectedColorView.getDrawable()).getColor();
            colorPicker.setColor(selectedColor);
            paintView.setColor(selectedColor);
            view.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);
            // Each case resets the three swatches that were not tapped; unknown ids reset nothing.
            switch (id) {
                case R.id.free_paint_save_color_box1_iv:
                    resetSwatchBackgrounds(FreeSvgPaintActivity.this, R.id.free_paint_save_color_box2_iv, R.id.free_paint_save_color_box3_iv, R.id.free_paint_save_color_box4_iv);
                    break;
                case R.id.free_paint_save_color_box2_iv:
                    resetSwatchBackgrounds(FreeSvgPaintActivity.this, R.id.free_paint_save_color_box1_iv, R.id.free_paint_save_color_box3_iv, R.id.free_paint_save_color_box4_iv);
                    break;
                case R.id.free_paint_save_color_box3_iv:
                    resetSwatchBackgrounds(FreeSvgPaintActivity.this, R.id.free_paint_save_color_box2_iv, R.id.free_paint_save_color_box1_iv, R.id.free_paint_save_color_box4_iv);
                    break;
                case R.id.free_paint_save_color_box4_iv:
                    resetSwatchBackgrounds(FreeSvgPaintActivity.this, R.id.free_paint_save_color_box2_iv, R.id.free_paint_save_color_box3_iv, R.id.free_paint_save_color_box1_iv);
                    break;
                default:
                    break;
            }
            fillNearColors(FreeSvgPaintActivity.this, selectedColor);
        }
    };

    /**
     * Writes the color into the selected swatch as well, so a picker, palette or near-color choice
     * replaces that swatch and onPause saves it.
     */
    public final void setCurrentColor(int color) {
        setWhiteEraseMode(false);
        pickColorCheck.setChecked(false);
        paintView.setColor(color);
        selectedColorView.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Resets three swatch frames to the plain white background, leaving the selected one framed.
     */
    public static void resetSwatchBackgrounds(FreeSvgPaintActivity activity, int id1, int id2, int id3) {
        activity.findViewById(id1).setBackgroundResource(R.drawable.paint_white_bg_shp);
        activity.findViewById(id2).setBackgroundResource(R.drawable.paint_white_bg_shp);
        activity.findViewById(id3).setBackgroundResource(R.drawable.paint_white_bg_shp);
    }

    public static void shareImage(FreeSvgPaintActivity activity, String path) {
        // The share dialog is closed before any branch, so failure toasts and limit dialogs never
        // appear over it.
        activity.dismissTipDialog();
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity,
                    activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
        } else {
            if (!ActivityHelper.hasEnoughPaints(activity.filePath, 2, activity.shareLimit)) {
                DialogFactory dialogHelper = new DialogFactory(activity, 0.83f);
                dialogHelper.showUnfinishedLimitDialog();
                return;
            }
            // A file path containing "Wallpaper" or "wallpaper" gets the fullscreen share dialog;
            // any other path gets the standard one. Both share the exported file through
            // PaintUtils.shareFile with a fixed tag.
            if (activity.filePath.contains("Wallpaper") || activity.filePath.contains("wallpaper")) {
                DialogFactory dialogHelper = new DialogFactory(activity, true);
                dialogHelper.showFullscreenShareDialog(activity, path, activity.filePath, 2, v -> {
                    PaintUtils.shareFile(activity, path, "ColoraxyHW");
                }, v -> {
                });
            } else {
                DialogFactory
                        dialogHelper = new DialogFactory(activity, 0.96F, 0.0F);
                dialogHelper.showShareDialog(activity, path, activity.filePath, 2, false, v -> {
                    PaintUtils.shareFile(activity, path, "ColoraxyHW");
                }, v -> {
                });
            }

        }
    }

    /**
     * Updates the flag and the icon together, so the icon always reflects whiteEraseEnabled.
     */
    public final void setWhiteEraseMode(boolean enable) {
        whiteEraseEnabled = enable;
        if (enable) {
            whiteEraseIcon.setImageResource(R.drawable.white_erase_enable_icon_dra);
        } else {
            whiteEraseIcon.setImageResource(R.drawable.white_erase_disable_icon_dra);
        }
    }

    /**
     * Renders the svg paths with their stored colors onto a new bitmap sized by computeExportSize,
     * then saves it or reports failure through exportListener. isSaveFile selects the
     * permission-gated path and is passed to saveBitmap.
     */
    public final void exportBitmap(boolean isSaveFile, ArtPercentUtil.ExportListener exportListener) {
        final Runnable runnable = () -> {
            float[] svgSize = paintView.getSvgSize();
            int[] bitmapSize = ArtPercentUtil.computeExportSize(svgSize[0], svgSize[1]);
            List<SvgPathData> pathDataList = paintView.getSvgPathDataList();
            String path = filePath;
            int width = bitmapSize[0];
            int height = bitmapSize[1];
            SvgData svgData = paintView.getSvgData();
            Bitmap resultBitmap;
            if (svgData == null) {
                resultBitmap = null;
            } else {
                float svgWidth = svgData.width;
                float svgHeight = svgData.height;
                List<PathColor> pathColors = ArtPercentUtil.loadPathColors(path);
                // Scale the svg to fit the bitmap and center it
                Matrix matrix = new Matrix();
                float bitmapWidth = width;
                float bitmapHeight = height;
                // Scale fits the whole svg and centers it. For a 100×200 svg in a 1000×1000
                // bitmap, scale = min(10, 5) = 5 around the center (50, 100); translating by (450,
                // 400) then moves that center to (500, 500).
                float scale = Math.min(bitmapWidth / svgWidth, bitmapHeight / svgHeight);
                float centerX = svgWidth / 2.0F;
                float centerY = svgHeight / 2.0F;
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postTranslate(bitmapWidth / 2.0F - centerX, bitmapHeight / 2.0F - centerY);
                // ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888, at the cost
                // of color precision.
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Paint paint = PaintFactory.createPaint(true);
                int whiteColor = ContextCompat.getColor(BaseApplication.instance, R.color.common_white_col);
                Canvas canvas = new Canvas(resultBitmap);
                RectF bounds = new RectF();
                bounds.set(svgData.bounds);
                matrix.mapRect(bounds);
                // The canvas is cleared to white first, then a full-size rectangle is drawn with
                // the shared paint in black before the paths go on top.
                canvas.drawColor(whiteColor);
                paint.setColor(ContextCompat.getColor(BaseApplication.instance, R.color.common_black_col));
                canvas.drawRect(0.0F, 0.0F, bitmapWidth - 0.0F, bitmapHeight - 0.0F, paint);
                canvas.setDrawFilter(SvgRenderConfig.drawFilter);
                Paint gradientPaint = new Paint();
                gradientPaint.setAntiAlias(true);
                gradientPaint.setStyle(Paint.Style.FILL);
                for (SvgPathData pathData : pathDataList) {
                    if (pathData != null) {
                        // The outer save and restore bracket each path, so setMatrix and the
                        // per-path transform never leak into the next path.
                        canvas.save();
                        canvas.setMatrix(matrix);
                        PathColor pathColor = null;
                        // Colors are matched by a linear scan on pathId; paths with no stored
                        // color are drawn white, so unpainted regions look blank in the export.
                        for (PathColor item : pathColors) {
                            if (item != null && item.pathId.equals(pathData.id)) {
                                pathColor = item;
                                break;
                            }
                        }
                        if (pathColor != null) {
                            paint.setColor(pathColor.color);
                        } else {
                            paint.setColor(whiteColor);
                        }
                        // A per-path transform is applied on top of the fitting matrix inside a
                        // nested save, restored right after drawing.
                        boolean hasMatrix = pathData.transform != null;
                        if (hasMatrix) {
                            canvas.save();
                            canvas.concat(pathData.transform);
                        }
                        if (pathData.gradientColors != null) {
                            // Fill the path, then paint the gradient only inside it
                            RectF pathBounds = new RectF();
                            pathData.path.computeBounds(pathBounds, true);
                            float left = pathBounds.left;
                            // The offscreen layer covers only the path bounds, so the fill and
                            // gradient are composited there before being merged back.
                            int saveCount = canvas.saveLayerAlpha(left, pathBounds.top, pathBounds.width() + left,
                                    pathBounds.bottom, 581, Canvas.ALL_SAVE_FLAG);
                            canvas.drawPath(pathData.path, paint);
                            gradientPaint.setShader(new LinearGradient(left, pathBounds.top,
                                    pathBounds.width() + left, pathBounds.bottom,
                                    pathData.gradientColors, null, Shader.TileMode.CLAMP));
                            // SRC_IN keeps only the parts of the gradient rectangle that fall on
                            // pixels the path fill already placed in the layer.
                            gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawRect(left, pathBounds.top, pathBounds.width() + left, pathBounds.bottom,
                                    gradientPaint);
                            // Cleared right away so gradientPaint carries no transfer mode into
                            // the next gradient path.
                            gradientPaint.setXfermode(null);
                            canvas.restoreToCount(saveCount);
                        } else {
                            canvas.drawPath(pathData.path, paint);
                        }
                        if (hasMatrix) {
                            canvas.restore();
                            gradientPaint.setXfermode(null);
                        }
                        canvas.restore();
                    }
                }
            }
            String fileName = PaintUtils.getBaseName(filePath);
            // With no svg data or no base file name nothing is saved. onFailed is still called,
            // so the listener can close its dialog or carry on.
            if (resultBitmap == null || TextUtils.isEmpty(fileName)) {
                if (exportListener != null) {
                    exportListener.onFailed();
                }
            } else {
                // Hands off to saveBitmap with the base name and isSaveFile; the listener hears
                // the result from there.
                ArtPercentUtil.saveBitmap(resultBitmap, fileName, 2, true, isSaveFile, exportListener);
            }
        };
        // Save exports go through runIfStorageGranted. Other exports run on the calling thread, so
        // the rendering started in onBackPressed happens before super.onBackPressed() runs.
        if (isSaveFile) {
            runIfStorageGranted(runnable);
        } else {
            runnable.run();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Every click event carries its action tag and the current file name as ResName.
     */
    public final void trackEvent(String actionTag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Type", actionTag);
        params.put("ResName", PaintUtils.getFileName(filePath));
        Analytics2.logEventParams("App_FreePaintActivity_Clicked", params);
    }

    /**
     * Page name reported to the base activity.
     */
    @Override
    public String getPageName() {
        return "FreeSvgPaintActivity";
    }
}
