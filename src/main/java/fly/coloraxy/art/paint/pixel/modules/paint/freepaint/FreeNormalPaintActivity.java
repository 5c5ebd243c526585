/*
 * Runs the free-painting screen for a raster picture: it loads a bitmap chosen by intent extras
 * and lets the user colour it by fill, brush, erase, straight lines or colour picking. It then
 * saves or shares copies of the result. onCreate binds every view and listener, then loadImage (or
 * LoadPictureTask for a camera capture) decodes the picture off the main thread and hands it to
 * FreeNormalPaintCustomView. Colours from the circle picker, the palette pager, the four saved
 * boxes or the near-colour row go through applyColor or applySelectedColor into the paint view and
 * the selected box. In this class, applyPaintModel is where the view's model changes, and it keeps
 * the two check boxes and the brush sliders in step with that model. Both save paths export a
 * mutable copy of the view's bitmap, and onDestroy recycles the bitmaps held by the undo and redo
 * stacks.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.freepaint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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

import androidx.viewpager.widget.ViewPager;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.view.ColorPicker;
import fly.coloraxy.art.paint.pixel.framework.view.ImageButtonCustomView;
import fly.coloraxy.art.paint.pixel.framework.view.ImageCheckBoxWithTextView;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.data.cache.CachePathResolver;
import app.progress.ProgressCallback;
import app.dialog.DialogFactory;
import app.base.dialog.ViewVisibilityAnimator;
import app.prefs.PrefsHelper;
import app.catalog.Catalog;
import app.event.EventBus;
import app.event.EventListener;
import app.main.model.ExpandState;
import app.colorpicker.ColorPagerAdapter;
import app.colorpicker.PaletteColors;
import app.paint.export.ArtPercentUtil;
import app.paint.freepaint.tasks.BrushAlphaListener;
import app.paint.freepaint.tasks.BrushSizeListener;
import app.paint.freepaint.tasks.ColorPickListener;
import app.paint.freepaint.tasks.LoadPictureTask;
import app.paint.freepaint.tasks.NormalExportListener;
import app.paint.freepaint.tasks.NormalPaintEventListener;
import app.paint.freepaint.tasks.NormalPaintStrokeListener;
import app.paint.freepaint.tasks.NormalSaveListener;
import app.paint.freepaint.tasks.NormalShareListener;
import app.paint.freepaint.tasks.SaveFailedNotifier;
import app.paint.freepaint.guide.PaintGuideFragment;
import app.paint.helper.OnDrawLineListener;
import app.paint.helper.PaintHelper;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are public so that the listener classes built with this activity as argument can reach
 * them. Most are bound once in onCreate and assumed non-null afterwards.
 */
public class FreeNormalPaintActivity extends BaseActivity implements View.OnClickListener {
    public ImageView nearColorHideIv;
    public ImageView showGuideIv;
    public ImageView titleBarBackIv;
    /**
     * Starts at 2, so the toggleTitleBar call after the first successful load shows all bars and
     * moves the state to 1.
     */
    public int titleBarState = 2;
    public ImageView titleBarCollectIv;
    public ImageView titleBarSaveIv;
    public ImageView titleBarMoreIv;
    public ImageView deleteIv;
    public ImageView titleBarShareIv;
    public ViewPager colorPager;
    public ImageView colorLastIv;
    public ImageView colorNextIv;
    public ImageCheckBoxWithTextView pickColorCheckBox;
    public ImageCheckBoxWithTextView drawLineCheckBox;
    public ImageCheckBoxWithTextView colorCoverCheckBox;
    public ImageButtonCustomView undoButton;
    public ImageButtonCustomView redoButton;
    public RelativeLayout titleBarLayout;
    public ColorPicker circleColorPicker;
    /**
     * Set from one of two intent extras in onCreate and left null for a camera capture until
     * something else sets it. A path containing "cameras" switches decoding to a plain file stream
     * and forces brush mode. The same value names the resource in analytics and gives the base
     * name for saved files.
     */
    public String filePath;
    public ImageView saveColorBox1Iv;
    public ImageView saveColorBox2Iv;
    public ImageView saveColorBox3Iv;
    public ImageView saveColorBox4Iv;
    public FreeNormalPaintCustomView paintView;
    /**
     * The saved-colour box that takes every newly applied colour. It starts as the first box, and
     * applyColor writes a ColorDrawable into it, which is what onPause later reads back.
     */
    public ImageView selectedColorBox;
    public TextView debugNumberTv;
    public TableRow nearColorTableRow;
    public LinearLayout nearColorLayout;
    public VerticalSeekBar brushSizeSeekBar;
    public TextView brushSizeToastTv;
    public VerticalSeekBar brushAlphaSeekBar;
    public TextView brushAlphaToastTv;
    public LinearLayout brushSizeHintContainer;
    public LinearLayout brushAlphaHintContainer;
    public View brushSeekBarView;
    public ColorPicker largeAlphaColorPicker;
    public LinearLayout largeAlphaPickerLayout;
    public View paintModeTabView;
    public ImageView brushModeIv;
    public ImageView eraseModeIv;
    public ImageView fillColorModeIv;
    /**
     * Written only by the colour-cover check box listener in this class. Anything that reads it
     * outside this class sees the last ticked state.
     */
    public boolean colorCoverMode;
    /**
     * Stays null until loadImage succeeds, and each reload replaces it with a helper bound to the
     * new bitmap. deletePaint checks it for null because a delete can come before any load has
     * finished.
     */
    public PaintHelper paintHelper;
    public DialogFactory dialogManager;
    /**
     * Decides which mode the pick and line check boxes fall back to when unticked: brush for a
     * camera picture, fill otherwise. onCreate ends by also setting it true for any filePath
     * containing "cameras".
     */
    public boolean fromCamera;
    public boolean frontCamera;
    /**
     * Subscribed in onCreate and unsubscribed in onDestroy with the same instance. The pairing
     * must stay intact, or the bus keeps a reference to a destroyed activity.
     */
    public EventListener billingListener = (action, params) -> {
        switch (action) {
            case "billing_pro_user_status_changed":
                break;
        }
    };

    /**
     * Selecting a saved box does three things in order: it applies the box's colour, frames the
     * box, and clears the frames of the other three boxes. It then rebuilds the near-colour row
     * from that colour.
     */
    public View.OnClickListener saveColorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            selectedColorBox = (ImageView) v;
            // applySelectedColor also unticks the pick and line check boxes and moves the circle
            // picker to the box's colour. The returned colour feeds showNearColors below.
            int color = applySelectedColor(selectedColorBox);
            v.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);
            // Each case passes the ids of the three boxes that were not clicked, so exactly one
            // box keeps the selected frame.
            switch (id) {
                case R.id.free_paint_save_color_box1_iv:
                    resetColorBoxBackgrounds(FreeNormalPaintActivity.this, R.id.free_paint_save_color_box2_iv, R.id.free_paint_save_color_box3_iv, R.id.free_paint_save_color_box4_iv);
                    break;
                case R.id.free_paint_save_color_box2_iv:
                    resetColorBoxBackgrounds(FreeNormalPaintActivity.this, R.id.free_paint_save_color_box1_iv, R.id.free_paint_save_color_box3_iv, R.id.free_paint_save_color_box4_iv);
                    break;
                case R.id.free_paint_save_color_box3_iv:
                    resetColorBoxBackgrounds(FreeNormalPaintActivity.this, R.id.free_paint_save_color_box2_iv, R.id.free_paint_save_color_box1_iv, R.id.free_paint_save_color_box4_iv);
                    break;
                case R.id.free_paint_save_color_box4_iv:
                    resetColorBoxBackgrounds(FreeNormalPaintActivity.this, R.id.free_paint_save_color_box2_iv, R.id.free_paint_save_color_box3_iv, R.id.free_paint_save_color_box1_iv);
                    break;
                default:
                    break;
            }
            showNearColors(FreeNormalPaintActivity.this, color);
        }
    };

    public void onClick(View view) {
    }

    /**
     * Every click event shares one analytics name and differs only by the "Type" value plus the
     * resource's file name.
     */
    public final void trackEvent(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Type", name);
        map.put("ResName", PaintUtils.getFileName(this.filePath));
        Analytics2.logEventParams("App_FreePaintActivity_Clicked", map);
    }

    /**
     * Stores the four box colours under the same keys onCreate reads. The casts hold because
     * onCreate and applyColor only ever put a ColorDrawable into these boxes.
     */
    public void onPause() {
        super.onPause();
        Analytics2.putIntPref(this, "saved_color_1", ((ColorDrawable) this.saveColorBox1Iv.getDrawable()).getColor());
        Analytics2.putIntPref(this, "saved_color_2", ((ColorDrawable) this.saveColorBox2Iv.getDrawable()).getColor());
        Analytics2.putIntPref(this, "saved_color_3", ((ColorDrawable) this.saveColorBox3Iv.getDrawable()).getColor());
        Analytics2.putIntPref(this, "saved_color_4", ((ColorDrawable) this.saveColorBox4Iv.getDrawable()).getColor());
    }

    /**
     * Binds views and listeners first, reads the intent next, and only then fixes the camera flag
     * and the mode. The listeners read fromCamera only when later clicked, so they see its final
     * value.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_paint_activity_lay);
        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));
        EventBus.subscribe("billing_pro_user_status_changed", this.billingListener);
        // The shared layout carries controls for two painting screens. This screen shows the
        // normal-paint end view and hides the other end view and the white-erase control.
        findViewById(R.id.free_svg_paint_function_bar_end_view).setVisibility(View.GONE);
        findViewById(R.id.free_normal_paint_function_bar_end_view).setVisibility(View.VISIBLE);
        findViewById(R.id.white_erase_iv).setVisibility(View.GONE);
        this.dialogManager = new DialogFactory(this);
        this.titleBarLayout = findViewById(R.id.free_paint_title_bar_inc);
        this.paintView = findViewById(R.id.free_paint_custom_view);
        this.saveColorBox1Iv = findViewById(R.id.free_paint_save_color_box1_iv);
        this.saveColorBox2Iv = findViewById(R.id.free_paint_save_color_box2_iv);
        this.saveColorBox3Iv = findViewById(R.id.free_paint_save_color_box3_iv);
        this.saveColorBox4Iv = findViewById(R.id.free_paint_save_color_box4_iv);
        this.circleColorPicker = findViewById(R.id.free_paint_circle_color_picker);
        this.largeAlphaColorPicker = findViewById(R.id.large_alpha_circle_color_picker);
        this.largeAlphaPickerLayout = findViewById(R.id.large_alpha_circle_color_picker_inc);
        this.titleBarCollectIv = findViewById(R.id.collect_title_bar_iv);
        this.undoButton = findViewById(R.id.paint_undo_ib);
        this.redoButton = findViewById(R.id.paint_redo_ib);
        this.titleBarBackIv = findViewById(R.id.paint_title_bar_back_iv);
        this.titleBarSaveIv = findViewById(R.id.paint_title_bar_save_iv);
        this.titleBarShareIv = findViewById(R.id.paint_title_bar_share_iv);
        this.titleBarMoreIv = findViewById(R.id.paint_title_bar_more_iv);
        this.deleteIv = findViewById(R.id.delete_iv);
        this.pickColorCheckBox = findViewById(R.id.pick_color_cb);
        this.drawLineCheckBox = findViewById(R.id.free_normal_paint_draw_line_cb);
        this.colorCoverCheckBox = findViewById(R.id.free_normal_paint_color_cover_cb);
        this.debugNumberTv = findViewById(R.id.debug_number_svg_export_tv);
        this.colorPager = findViewById(R.id.free_paint_switch_color_viewpager);
        this.colorLastIv = findViewById(R.id.free_paint_switch_color_last_iv);
        this.colorNextIv = findViewById(R.id.free_paint_switch_color_next_img);
        this.nearColorTableRow = findViewById(R.id.near_color_table_row);
        this.nearColorLayout = findViewById(R.id.near_color_table_ll);
        this.nearColorHideIv = findViewById(R.id.near_color_hide_iv);
        this.showGuideIv = findViewById(R.id.show_paint_guide_iv);
        final View saveRl = findViewById(R.id.free_paint_save_color_rl);
        // Both colour rows become visible 50 ms after creation instead of immediately.
        saveRl.postDelayed(() -> saveRl.setVisibility(View.VISIBLE), 50);
        View colorBoxRl = findViewById(R.id.free_paint_color_box_rl);
        colorBoxRl.postDelayed(() -> colorBoxRl.setVisibility(View.VISIBLE), 50);
        this.brushSizeSeekBar = findViewById(R.id.brush_size_seekbar);
        this.brushAlphaSeekBar = findViewById(R.id.brush_alpha_seekbar);
        this.brushSizeToastTv = findViewById(R.id.brush_size_toast_tv);
        this.brushAlphaToastTv = findViewById(R.id.brush_alpha_toast_tv);
        this.brushSizeHintContainer = findViewById(R.id.brush_size_hint_container_ll);
        this.brushAlphaHintContainer = findViewById(R.id.brush_alpha_hint_container_ll);
        this.brushSeekBarView = findViewById(R.id.brush_seekbar_inc);
        this.paintModeTabView = findViewById(R.id.paint_mode_tab_cl);
        this.brushModeIv = findViewById(R.id.paint_mode_brush_iv);
        this.eraseModeIv = findViewById(R.id.paint_mode_erase_iv);
        this.fillColorModeIv = findViewById(R.id.paint_mode_fillcolor_iv);
        this.brushModeIv.setOnClickListener(v -> {
            FreeNormalPaintActivity.this.brushModeIv.setImageResource(R.drawable.free_paint_mode_brush_selected_dra);
            FreeNormalPaintActivity.this.eraseModeIv.setImageResource(R.drawable.free_paint_mode_erase_normal_dra);
            FreeNormalPaintActivity.this.fillColorModeIv.setImageResource(R.drawable.free_paint_mode_fillcolor_normal_dra);
            applyPaintModel(FreeNormalPaintCustomView.Model.BRUSH_DRAW);
            trackEvent("BrushDrawMode");
        });
        this.eraseModeIv.setOnClickListener(v -> {
            brushModeIv.setImageResource(R.drawable.free_paint_mode_brush_normal_dra);
            eraseModeIv.setImageResource(R.drawable.free_paint_mode_erase_selected_dra);
            fillColorModeIv.setImageResource(R.drawable.free_paint_mode_fillcolor_normal_dra);
            applyPaintModel(FreeNormalPaintCustomView.Model.ERASE);
            trackEvent("EraseMode");
        });
        this.fillColorModeIv.setOnClickListener(v -> {
            brushModeIv.setImageResource(R.drawable.free_paint_mode_brush_normal_dra);
            eraseModeIv.setImageResource(R.drawable.free_paint_mode_erase_normal_dra);
            fillColorModeIv.setImageResource(R.drawable.free_paint_mode_fillcolor_selected_dra);
            applyPaintModel(FreeNormalPaintCustomView.Model.FILLCOLOR);
            trackEvent("FillColorMode");
        });
        this.titleBarCollectIv.setOnClickListener(v -> {
            trackEvent("Collection");
            toggleTitleBar();
        });
        this.undoButton.setOnClickListener(v -> {
            paintView.undo();
            trackEvent("Undo");
        });
        this.redoButton.setOnClickListener(v -> {
            paintView.redo();
            trackEvent("Redo");
        });
        ImageView colorBox1 = this.saveColorBox1Iv;
        ImageView colorBox2 = this.saveColorBox2Iv;
        ImageView colorBox3 = this.saveColorBox3Iv;
        ImageView colorBox4 = this.saveColorBox4Iv;
        // The first saved box starts as the selected one, framed and applied at the end of this
        // block.
        this.selectedColorBox = colorBox1;
        // Each box falls back to a fixed resource colour when no stored value exists for its key.
        colorBox1.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_1", Integer.valueOf(getResources().getColor(R.color.common_red_col)))));
        colorBox2.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_2", Integer.valueOf(getResources().getColor(R.color.common_yellow_col)))));
        colorBox3.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_3", Integer.valueOf(getResources().getColor(R.color.common_blue_sky_col)))));
        colorBox4.setImageDrawable(new ColorDrawable(Analytics2.getIntPref(this, "saved_color_4", Integer.valueOf(getResources().getColor(R.color.common_green_col)))));
        colorBox1.setOnClickListener(this.saveColorClickListener);
        colorBox2.setOnClickListener(this.saveColorClickListener);
        colorBox3.setOnClickListener(this.saveColorClickListener);
        colorBox4.setOnClickListener(this.saveColorClickListener);
        applySelectedColor(this.selectedColorBox);
        this.selectedColorBox.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);
        // Every picker change goes through applyColor, which also unticks the pick and line modes.
        this.circleColorPicker.setOnChangedListener(this::applyColor);
        // The enlarged picker is shown while the finger is down and follows the small picker's color
        this.circleColorPicker.setOnTouchListener((v, event) -> {
            // Every branch returns false so the small picker still handles the touch itself. DOWN
            // and MOVE copy its color to the enlarged picker; UP and CANCEL hide it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FreeNormalPaintActivity.this.largeAlphaPickerLayout.setVisibility(View.VISIBLE);
                    FreeNormalPaintActivity.this.largeAlphaPickerLayout.startAnimation(AnimationUtils.loadAnimation(FreeNormalPaintActivity.this, R.anim.pop_show_anim_set));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    FreeNormalPaintActivity.this.largeAlphaPickerLayout.setVisibility(View.GONE);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    return false;
            }
            FreeNormalPaintActivity.this.largeAlphaColorPicker.setColor(FreeNormalPaintActivity.this.circleColorPicker.getColor());
            return false;
        });
        // Runs after applySelectedColor, so the picker shows the theme colour rather than the
        // first box's colour.
        this.circleColorPicker.setColor(getResources().getColor(R.color.common_main_theme_col));
        // Each button is enabled and shows its selected icon exactly when its stack size is
        // non-zero. For example, (3, 0) enables undo and disables redo.
        this.paintView.setOnRedoUndoListener((undoSize, redoSize) -> {
            if (undoSize != 0) {
                FreeNormalPaintActivity.this.undoButton.setEnabled(true);
                FreeNormalPaintActivity.this.undoButton.setImageSrc(R.drawable.paint_undo_selected_icon_dra);
            } else {
                FreeNormalPaintActivity.this.undoButton.setEnabled(false);
                FreeNormalPaintActivity.this.undoButton.setImageSrc(R.drawable.paint_undo_normal_icon_dra);
            }
            if (redoSize != 0) {
                FreeNormalPaintActivity.this.redoButton.setEnabled(true);
                FreeNormalPaintActivity.this.redoButton.setImageSrc(R.drawable.paint_redo_selected_icon_dra);
                return;
            }
            FreeNormalPaintActivity.this.redoButton.setEnabled(false);
            FreeNormalPaintActivity.this.redoButton.setImageSrc(R.drawable.paint_redo_normal_icon_dra);
        });
        this.paintView.setOnFillColorListener(new NormalPaintEventListener(this));
        this.paintView.setOnColorChangeListener(() -> {

        });
        this.debugNumberTv.setVisibility(View.GONE);
        // The save runs only once storage access is granted. A mutable copy is exported so the
        // view keeps its own bitmap, and the call differs from saveImage only in its fifth
        // argument, true here.
        this.titleBarSaveIv.setOnClickListener(v -> {
            trackEvent("SaveImage");
            runIfStorageGranted(() -> {
                showTipDialog(getString(R.string.save_pics_message_str));
                NormalExportListener exportListener = new NormalExportListener(this);
                Bitmap bitmap = paintView.getBitmap();
                ArtPercentUtil.saveBitmap(bitmap.copy(bitmap.getConfig(), true), PaintUtils.getBaseName(filePath), 0, true, true, exportListener);
                ProgressCallback.updateFreeNormalVideo(filePath, null);
            });
        });
        // The tip dialog stays up until NormalShareListener receives the export result.
        this.titleBarShareIv.setOnClickListener(v -> {
            trackEvent("ShareImage");
            showTipDialog(getString(R.string.share_ing_str));
            saveImage(new NormalShareListener(this));
        });
        this.titleBarBackIv.setOnClickListener(v -> onBackPressed());
        // Ticking enters colour-pick mode. Unticking falls back to brush for camera pictures and
        // to fill for everything else.
        this.pickColorCheckBox.setOnCheckedChangeListener((checkBoxView, isChecked) -> {
            if (isChecked) {
                applyPaintModel(FreeNormalPaintCustomView.Model.PICKCOLOR);
            } else {
                if (fromCamera) {
                    applyPaintModel(FreeNormalPaintCustomView.Model.BRUSH_DRAW);
                } else {
                    applyPaintModel(FreeNormalPaintCustomView.Model.FILLCOLOR);
                }
            }
            trackEvent("Pick");
        });
        // Unticking throws away any half-built line points and paths before the mode changes, so a
        // later line starts fresh.
        this.drawLineCheckBox.setOnCheckedChangeListener((checkBoxView, isChecked) -> {
            if (isChecked) {
                applyPaintModel(FreeNormalPaintCustomView.Model.DRAW_LINE);
            } else {
                FreeNormalPaintCustomView paintView = this.paintView;
                paintView.addLinePoints.clear();
                paintView.addLinePaths.clear();
                if (fromCamera) {
                    applyPaintModel(FreeNormalPaintCustomView.Model.BRUSH_DRAW);
                } else {
                    applyPaintModel(FreeNormalPaintCustomView.Model.FILLCOLOR);
                }
            }
            trackEvent("AddLine");
        });
        // Deletion runs only from the confirm dialog's button, which dismisses the dialog before
        // calling deletePaint.
        this.deleteIv.setOnClickListener(v -> {
            View.OnClickListener listener = view -> {
                FreeNormalPaintActivity.this.dialogManager.dismissDialog();
                deletePaint();
            };
            FreeNormalPaintActivity.this.dialogManager.showRepaintConfirm(listener);
        });
        // Starts the same export as the back path, but with NormalSaveListener handling the
        // result.
        this.titleBarMoreIv.setOnClickListener(v -> {
            trackEvent("More");
            showTipDialog(getString(R.string.loading_ing_str));
            saveImage(new NormalSaveListener(this));
            ProgressCallback.updateFreeNormalVideo(filePath, null);
        });
        // While colorCoverMode is ticked, the bitmap view's fill paints over areas already coloured.
        // Each time it is checked, the explanation dialog is offered under its own key.
        this.colorCoverCheckBox.setOnCheckedChangeListener((checkBoxView, isChecked) -> {
            if (isChecked) {
                DialogFactory dialogFactory = new DialogFactory(this);
                dialogFactory.showCheckboxDialog(dialogFactory.context.getString(R.string.paint_color_cover_mode_title_str), dialogFactory.context.getString(R.string.paint_color_cover_mode_hint_str), "free_normal_color_cover_model");
            }
            colorCoverCheckBox.setText(getString(isChecked ? R.string.paint_color_cover_str : R.string.paint_normal_color_str));
            colorCoverMode = isChecked;
            trackEvent("ColorCover");
        });
        // Palette pages come from PaletteColors, and a colour tapped on any page reaches this
        // activity through ColorPickListener.
        ColorPagerAdapter colorPagerAdapter = new ColorPagerAdapter(FreeNormalPaintActivity.this.getSupportFragmentManager(), PaletteColors.createPalettes(), new ColorPickListener(FreeNormalPaintActivity.this));
        this.colorPager.setAdapter(colorPagerAdapter);
        // Keeps two pages on each side of the current one alive while paging.
        this.colorPager.setOffscreenPageLimit(2);
        this.colorLastIv.setOnClickListener(v -> {
            int currentItem = colorPager.getCurrentItem();
            // The bounds checks keep the arrows from going past either end. On page 0 the previous
            // arrow does nothing, and with 5 pages the next arrow stops at index 4.
            if (currentItem > 0) {
                colorPager.setCurrentItem(currentItem - 1);
            }
            trackEvent("LastColorPage");
        });
        this.colorNextIv.setOnClickListener(v -> {
            int currentItem = colorPager.getCurrentItem();
            if (currentItem < colorPagerAdapter.getCount() - 1) {
                colorPager.setCurrentItem(currentItem + 1);
            }
            trackEvent("NextColorPage");
        });
        // Only hides the row and turns the arrow 180 degrees. The row reappears the next time
        // showNearColors runs.
        this.nearColorHideIv.setOnClickListener(v -> {
            if (nearColorLayout != null)
                nearColorLayout.setVisibility(View.INVISIBLE);
            nearColorHideIv.setRotation(180);
            trackEvent("GradientColorHide");
        });
        this.showGuideIv.setOnClickListener(v -> {
            // Forcing the state to 2 makes the toggle show every bar before the guide opens,
            // leaving the state at 1.
            FreeNormalPaintActivity.this.titleBarState = 2;
            toggleTitleBar();
            FreeNormalPaintActivity.this.showGuide();
            trackEvent("ShowGuide");
        });
        // Each slider's starting progress is pushed into the view right after its listener is
        // attached, so the view matches the sliders before any drag.
        this.brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this));
        this.paintView.setBrushPaintSize(brushSizeSeekBar.getProgress());
        this.brushAlphaSeekBar.setOnSeekBarChangeListener(new BrushAlphaListener(this));
        this.paintView.setBrushPaintAlpha(brushAlphaSeekBar.getProgress());
        this.paintView.setOnBrushListener(new NormalPaintStrokeListener(this));
        // A successful pick applies the colour and leaves pick mode visually. A failed pick only
        // shows a toast and keeps pick mode on.
        this.paintView.setOnColorPickListener((success, color) -> {
            if (success) {
                applyColor(color);
                pickColorCheckBox.setCheckStatus(false);
                pickColorCheckBox.setImage(R.drawable.paint_pick_color_normal_dra);
                return;
            }
            Toast.makeText(FreeNormalPaintActivity.this, getString(R.string.paint_pick_color_error_str), Toast.LENGTH_SHORT).show();
        });
        // Extras are checked in a fixed order: the original picture path, then the saved-art path,
        // then the camera flag. If none is present the activity finishes. A present key whose
        // bundle is null still calls loadImage with filePath unset.
        this.fromCamera = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (intent.hasExtra("key_paint_svg_original_path")) {
                if (data != null) {
                    this.filePath = data.getString("key_paint_svg_original_path");
                }
                loadImage();
            } else if (intent.hasExtra("key_paint_my_art_file_path")) {
                if (data != null) {
                    this.filePath = data.getString("key_paint_my_art_file_path");
                }
                loadImage();
            } else if (intent.hasExtra("key_from_camera")) {
                this.fromCamera = true;
                this.frontCamera = intent.getBooleanExtra("key_from_camera_front", false);
                showTipDialog(getString(R.string.loading_picture_str));
                // A camera capture is loaded by LoadPictureTask instead of loadImage.
                new LoadPictureTask(this).execute();
            } else {
                finish();
            }
        }
        // The && binds tighter than ||, so an existing camera flag wins, and otherwise a non-empty
        // path containing "cameras" turns it on. For example, "/a/cameras/p.png" yields true.
        boolean isCamera = this.fromCamera || !TextUtils.isEmpty(this.filePath) && this.filePath.contains("cameras");
        this.fromCamera = isCamera;
        if (isCamera) {
            if (this.paintModeTabView != null) {
                this.paintModeTabView.setVisibility(View.VISIBLE);
            }
            // The mode tab is shown only for camera pictures, which start in brush mode. Other
            // pictures hide it and keep fill as the fallback mode.
            applyPaintModel(FreeNormalPaintCustomView.Model.BRUSH_DRAW);
        } else if (this.paintModeTabView != null) {
            this.paintModeTabView.setVisibility(View.GONE);
        }
        // The guide opens automatically once: the flag is written before the delayed call, so
        // later launches skip it.
        if (!PrefsHelper.getBoolean("sp_filename_paint", "sp_key_paint_guide_show", false)) {
            PrefsHelper.putBoolean("sp_filename_paint", "sp_key_paint_guide_show", true);
            this.handler.postDelayed(this::showGuide, 50);
        }
        String[] params = new String[]{"ResName", PaintUtils.getFileName(this.filePath)};
        Analytics2.trackEvent("App_FreePaintActivity_OnCreate", params);
        Analytics2.logEvent("App_FreePaintActivity_OnCreate", params);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.unsubscribe(this.billingListener);
        FreeNormalPaintCustomView paintView = this.paintView;
        while (paintView.undoStack != null && !paintView.undoStack.empty()) {
            Bitmap bitmap = paintView.undoStack.pop().bitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        paintView.undoStack.clear();
        while (paintView.redoStack != null && !paintView.redoStack.empty()) {
            Bitmap bitmap = paintView.redoStack.pop().bitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        paintView.redoStack.clear();
        if (paintView.bitmap != null) {
            paintView.bitmap.recycle();
        }
    }

    public final void loadImage() {
        showTipDialog(getString(R.string.loading_picture_str));
        new AsyncTask() {

            protected Object doInBackground(Object[] objects) {
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(FreeNormalPaintActivity.this.filePath) && FreeNormalPaintActivity.this.filePath.contains("cameras")) {
                        try (FileInputStream stream = new FileInputStream(FreeNormalPaintActivity.this.filePath.replace("file://", ""))) {
                            bitmap = BitmapFactory.decodeStream(stream);
                        }
                    } else {
                        ExpandState flag = new ExpandState();
                        flag.selected = false;
                        bitmap = CachePathResolver.loadBitmap(FreeNormalPaintActivity.this, FreeNormalPaintActivity.this.filePath, Catalog.scale, flag);
                        // PaintUtils.invertColors runs only when the loader left flag.selected
                        // false. The flag starts false on purpose so this is the default.
                        if (!flag.selected) {
                            PaintUtils.invertColors(bitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                Bitmap bitmap = (Bitmap) result;
                if (bitmap == null) {
                    FreeNormalPaintActivity.this.dismissTipDialog();
                    Toast.makeText(FreeNormalPaintActivity.this, FreeNormalPaintActivity.this.getString(R.string.loading_picture_failed_str), Toast.LENGTH_SHORT).show();
                    FreeNormalPaintActivity.this.finish();
                    return;
                }
                // On success the view is tagged with the path and given the bitmap. A new
                // PaintHelper wraps both, and the bars are toggled once the dialog closes.
                FreeNormalPaintActivity.this.paintView.setTag(FreeNormalPaintActivity.this.filePath);
                FreeNormalPaintActivity.this.paintView.setImageBitmap(bitmap);
                FreeNormalPaintActivity.this.paintHelper = new PaintHelper(FreeNormalPaintActivity.this.paintView, bitmap);
                FreeNormalPaintActivity.this.dismissTipDialog();
                FreeNormalPaintActivity.this.toggleTitleBar();
            }
        }.execute(new Object[0]);
    }

    // Cycles the bars: 2 shows all bars, 1 hides the title bar (or the tool bars if it is already hidden), 0 hides everything
    public final void toggleTitleBar() {
        // State 2 shows the title bar, the first function bar and the circle picker, then moves to
        // 1.
        if (this.titleBarState == 2) {
            this.titleBarCollectIv.setImageResource(R.drawable.paint_hide_title_bar_icon_dra);
            ViewVisibilityAnimator.getInstance().showViews(this.titleBarLayout, findViewById(R.id.free_paint_function_bar_1), findViewById(R.id.circle_color_picker_inc));
            this.titleBarState = 1;
        } else if (this.titleBarState == 1) {
            // From state 1, the first tap hides the title bar if it is visible. Otherwise it hides
            // the function bar and picker instead, and either way the state becomes 0.
            if (this.titleBarLayout.getVisibility() == View.VISIBLE) {
                this.titleBarCollectIv.setImageResource(R.drawable.paint_hide_title_bar_icon_dra);
                ViewVisibilityAnimator.getInstance().hideViews(this.titleBarLayout);
                this.titleBarState = 0;
                return;
            }
            this.titleBarCollectIv.setImageResource(R.drawable.paint_hide_title_bar_icon_dra);
            ViewVisibilityAnimator.getInstance().hideViews(findViewById(R.id.free_paint_function_bar_1), findViewById(R.id.circle_color_picker_inc));
            this.titleBarState = 0;
        } else {
            // State 0 swaps the icon, hides all three groups and goes back to 2, so the next tap
            // shows them again.
            this.titleBarCollectIv.setImageResource(R.drawable.paint_show_title_bar_icon_dra);
            ViewVisibilityAnimator.getInstance().hideViews(this.titleBarLayout, findViewById(R.id.free_paint_function_bar_1), findViewById(R.id.circle_color_picker_inc));
            this.titleBarState = 2;
        }
    }

    /**
     * Removes the saved files, then resets the view in place: both stacks emptied, listener told
     * (0, 0), bitmap dropped, line data and helper cleared. Finally it publishes
     * "delete_paint_success".
     */
    public final void deletePaint() {
        trackEvent("Delete");
        PaintUtils.deleteFiles(this.filePath, 0);
        FreeNormalPaintCustomView paintView = this.paintView;
        String path = this.filePath;
        paintView.redoStack.clear();
        paintView.undoStack.clear();
        // Reporting sizes (0, 0) disables both undo and redo through the listener set in onCreate.
        paintView.redoUndoListener.onRedoUndoChanged(paintView.undoStack.size(), paintView.redoStack.size());
        paintView.bitmap = null;
        ArtPercentUtil.deleteNormalPaintFile(path);
        this.paintView.addLinePoints.clear();
        this.paintView.addLinePaths.clear();
        if (this.paintHelper != null) {
            this.paintHelper.clear();
        }
        EventBus.publish("delete_paint_success");
        // A picture whose path contains "_cameras" has no original left to repaint, so the screen
        // closes. Any other picture is reloaded from filePath.
        if (this.filePath.contains("_cameras")) {
            finish();
            Toast.makeText(this, R.string.common_text_delete_success_str, Toast.LENGTH_LONG).show();
            return;
        }
        // Resetting to 2 makes the toggle after the reload show every bar.
        this.titleBarState = 2;
        loadImage();
    }

    public final void showGuide() {
        PaintGuideFragment.show(getSupportFragmentManager(), 1);
    }

    /**
     * Returns true without inflating anything, so the options menu is empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unsaved changes are exported before leaving, with SaveFailedNotifier handling the result.
     * For camera pictures an event asks another screen to refresh its camera tab. The back
     * dispatch runs in every case.
     */
    public void onBackPressed() {
        if (this.paintView != null && this.paintView.dirty) {
            saveImage(new SaveFailedNotifier(this));
            ProgressCallback.updateFreeNormalVideo(this.filePath, null);
            if (!TextUtils.isEmpty(this.filePath) && this.filePath.contains("cameras")) {
                EventBus.publish("my_art_refresh_tab_index_for_camera");
            }
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result pair 900 and 999 triggers a delete, and every other result is ignored.
        if (requestCode == 900 && resultCode == 999) {
            deletePaint();
        }
    }

    /**
     * Unticks the pick and line modes before colouring, so a new colour always returns the user to
     * the current drawing mode. The colour is also mirrored into the selected saved box.
     */
    public final void applyColor(int color) {
        this.pickColorCheckBox.setChecked(false);
        this.drawLineCheckBox.setChecked(false);
        this.paintView.setColor(color);
        this.selectedColorBox.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Each branch sets the view's model and the visual state of both check boxes. The brush
     * sliders show only for BRUSH_DRAW and ERASE, and a model outside the five handled ones
     * changes nothing.
     */
    public final void applyPaintModel(FreeNormalPaintCustomView.Model model) {
        if (model == FreeNormalPaintCustomView.Model.BRUSH_DRAW) {
            this.paintView.setModel(FreeNormalPaintCustomView.Model.BRUSH_DRAW);
            this.pickColorCheckBox.setCheckStatus(false);
            this.pickColorCheckBox.setImage(R.drawable.paint_pick_color_normal_dra);
            this.drawLineCheckBox.setCheckStatus(false);
            this.drawLineCheckBox.setImage(R.drawable.paint_add_line_normal_dra);
            this.brushSeekBarView.setVisibility(View.VISIBLE);
            // Restores the brush colour that ERASE replaced with white, plus the saved alpha if
            // one exists.
            Paint brushPaint = this.paintView.brushPaint;
            if (brushPaint != null) {
                brushPaint.setColor(this.paintView.brushColor);
                // -1 means no alpha has been saved yet
                if (this.paintView.savedAlpha != -1) {
                    brushPaint.setAlpha(this.paintView.savedAlpha);
                    this.paintView.currentAlpha = this.paintView.savedAlpha;
                }
            }
        } else if (model == FreeNormalPaintCustomView.Model.FILLCOLOR) {
            this.paintView.setModel(FreeNormalPaintCustomView.Model.FILLCOLOR);
            this.pickColorCheckBox.setCheckStatus(false);
            this.pickColorCheckBox.setImage(R.drawable.paint_pick_color_normal_dra);
            this.drawLineCheckBox.setCheckStatus(false);
            this.drawLineCheckBox.setImage(R.drawable.paint_add_line_normal_dra);
            this.brushSeekBarView.setVisibility(View.GONE);
        } else if (model == FreeNormalPaintCustomView.Model.ERASE) {
            this.paintView.setModel(FreeNormalPaintCustomView.Model.ERASE);
            this.pickColorCheckBox.setCheckStatus(false);
            this.pickColorCheckBox.setImage(R.drawable.paint_pick_color_normal_dra);
            this.drawLineCheckBox.setCheckStatus(false);
            this.drawLineCheckBox.setImage(R.drawable.paint_add_line_normal_dra);
            this.brushSeekBarView.setVisibility(View.VISIBLE);
            // Erasing paints opaque white at full alpha, 255, whatever alpha the brush had.
            this.paintView.setBrushColor(Color.WHITE);
            this.paintView.setBrushPaintAlpha(255);
        } else if (model == FreeNormalPaintCustomView.Model.DRAW_LINE) {
            this.paintView.setModel(FreeNormalPaintCustomView.Model.DRAW_LINE);
            this.pickColorCheckBox.setCheckStatus(false);
            this.pickColorCheckBox.setImage(R.drawable.paint_pick_color_normal_dra);
            this.drawLineCheckBox.setCheckStatus(true);
            this.drawLineCheckBox.setImage(R.drawable.paint_add_line_selected_dra);
            this.brushSeekBarView.setVisibility(View.GONE);
            // The hint dialog is tied to its own key, and a second key guards the next-point hint
            // below.
            this.dialogManager.showCheckboxDialog(this.dialogManager.context.getString(R.string.paint_draw_lines_str), this.dialogManager.context.getString(R.string.paint_draw_lines_hint_str), "draw_line_dialog_enable");
            this.paintView.setOnDrawLineListener(new OnDrawLineListener() {

                // Only showNextPointHint is read. True shows the next-point hint, false shows the
                // line-finished toast, and the counts passed in are ignored here.
                public void onDrawLine(boolean showNextPointHint, int unLimitedCount, int currentLine, int totalLine, int linePercentage) {
                    if (showNextPointHint) {
                        DialogFactory dialogManager = FreeNormalPaintActivity.this.dialogManager;
                        dialogManager.showCheckboxDialog(dialogManager.context.getString(R.string.paint_draw_lines_str), dialogManager.context.getString(R.string.paint_draw_lines_next_point_dialog_title_str), "draw_line_next_point_dialog_enable");
                        return;
                    }
                    Toast.makeText(FreeNormalPaintActivity.this, FreeNormalPaintActivity.this.getString(R.string.paint_add_line_finish_hint_str), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (model == FreeNormalPaintCustomView.Model.PICKCOLOR) {
                this.paintView.setModel(FreeNormalPaintCustomView.Model.PICKCOLOR);
                this.pickColorCheckBox.setCheckStatus(true);
                this.pickColorCheckBox.setImage(R.drawable.paint_pick_color_selected_dra);
                this.drawLineCheckBox.setCheckStatus(false);
                this.drawLineCheckBox.setImage(R.drawable.paint_add_line_normal_dra);
                this.brushSeekBarView.setVisibility(View.GONE);
                this.dialogManager.showPickColorDialog();
            }
        }
    }

    /**
     * Reads the colour straight from the box's ColorDrawable, so every saved box must hold one.
     */
    public final int applySelectedColor(ImageView colorBox) {
        int color;
        this.pickColorCheckBox.setChecked(false);
        this.drawLineCheckBox.setChecked(false);
        color = ((ColorDrawable) colorBox.getDrawable()).getColor();
        this.circleColorPicker.setColor(color);
        this.paintView.setColor(color);
        return color;
    }

    /**
     * Gives the three given boxes the plain white background, which removes any selected frame.
     */
    public static void resetColorBoxBackgrounds(FreeNormalPaintActivity activity, int colorBox1, int colorBox2, int colorBox3) {
        activity.findViewById(colorBox1).setBackgroundResource(R.drawable.paint_white_bg_shp);
        activity.findViewById(colorBox2).setBackgroundResource(R.drawable.paint_white_bg_shp);
        activity.findViewById(colorBox3).setBackgroundResource(R.drawable.paint_white_bg_shp);
    }

    /**
     * Fills each near-color cell from PaintUtils.getColorSteps. Row child i takes colors.get(i),
     * so the list must be longer than the highest index of a child that is a ViewGroup whose first
     * child is an ImageView. A shorter list throws.
     */
    public static void showNearColors(FreeNormalPaintActivity activity, int color) {
        // Without the row nothing happens, while a missing layout only skips the visibility
        // change.
        if (activity.nearColorTableRow != null) {
            if (activity.nearColorLayout != null) {
                activity.nearColorLayout.setVisibility(View.VISIBLE);
            }
            List<Integer> colors = PaintUtils.getColorSteps(color);
            for (int i = 0; i < activity.nearColorTableRow.getChildCount(); i++) {
                View rowChild = activity.nearColorTableRow.getChildAt(i);
                if (rowChild instanceof ViewGroup) {
                    View rowChildChild = ((ViewGroup) rowChild).getChildAt(0);
                    if (rowChildChild instanceof ImageView) {
                        ImageView imageView = (ImageView) rowChildChild;
                        // Each cell captures its own step colour, and the click handler below
                        // compares against it.
                        int curColor = colors.get(i);
                        imageView.setImageDrawable(null);
                        imageView.setBackground(new ColorDrawable(curColor));
                        // The tapped cell gets the selected frame. Every other cell whose colour
                        // differs is reset to its plain swatch, so a cell whose step colour equals
                        // the tapped one keeps its look.
                        imageView.setOnClickListener(v -> {
                            ImageView clickedImageView = (ImageView) v;
                            clickedImageView.setImageDrawable(new ColorDrawable(curColor));
                            clickedImageView.setBackgroundResource(R.drawable.paint_color_frame_selected_shp);
                            int childCount = activity.nearColorTableRow.getChildCount();
                            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                                View innerChild = activity.nearColorTableRow.getChildAt(childIndex);
                                if (innerChild instanceof ViewGroup) {
                                    View innerChildChild = ((ViewGroup) innerChild).getChildAt(0);
                                    if (innerChildChild instanceof ImageView) {
                                        ImageView innerImageView = (ImageView) innerChildChild;
                                        int innerColor = colors.get(childIndex);
                                        if (innerColor != curColor) {
                                            innerImageView.setImageDrawable(null);
                                            innerImageView.setBackground(new ColorDrawable(innerColor));
                                        }
                                    }
                                }
                            }
                            // The picker is set first and applyColor runs after, so the view and
                            // selected box end on the tapped colour.
                            activity.circleColorPicker.setColor(curColor);
                            activity.applyColor(curColor);
                        });
                    }
                }
            }
        }
    }

    /**
     * An empty export path only shows a failure toast. Otherwise a source path containing
     * "Wallpaper" or "wallpaper" gets the full-screen share dialog, and everything else gets the
     * regular one.
     */
    public static void shareImage(FreeNormalPaintActivity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, activity.getString(R.string.share_failed_str), Toast.LENGTH_SHORT).show();
        } else if (activity.filePath.contains("Wallpaper") || activity.filePath.contains("wallpaper")) {
            DialogFactory dialogManager = new DialogFactory(activity, true);
            dialogManager.showFullscreenShareDialog(activity, path, activity.filePath, 0, new View.OnClickListener() {

                public void onClick(View v) {
                    // Both dialogs share the exported file under the same fixed name, and their
                    // second click listener does nothing.
                    PaintUtils.shareFile(activity, path, "ColoraxyHW");
                }
            }, new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
        } else {
            DialogFactory dialogManager = new DialogFactory(activity, 0.96f, 0.0f);
            dialogManager.showShareDialog(activity, path, activity.filePath, 0, false, new View.OnClickListener() {

                public void onClick(View v) {
                    PaintUtils.shareFile(activity, path, "ColoraxyHW");
                }
            }, new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Exports a mutable copy of the view's current bitmap under the base name of filePath, with
     * the result going to the given listener.
     */
    public final void saveImage(ArtPercentUtil.ExportListener exportListener) {
        Bitmap bitmap = this.paintView.getBitmap();
        ArtPercentUtil.saveBitmap(bitmap.copy(bitmap.getConfig(), true), PaintUtils.getBaseName(this.filePath), 0, true, false, exportListener);
    }
}
