/*
 * Shows a finished painting from the image path passed in the intent and lets the user add text,
 * add a frame border, share the result, or open the watermark-removal subscription. onCreate picks
 * a wallpaper or normal layout from the path, decodes the image into the preview and wires each
 * button. The text and border dialogs are created once and reused on every click. Sharing
 * snapshots paintContainer through its drawing cache and hands that bitmap to
 * ArtPercentUtil.saveBitmap. A successful return from the subscription screen, request code 1002,
 * closes the activity.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.view.ColorPickerSeekBar;
import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.base.edit.BorderApplier;
import app.base.edit.ViewAdder;
import app.ads.AdConfig;
import app.dialog.DialogFactory;
import app.dialog.TextColorListener;
import app.camera.edit.storage.ActivityHelper;
import app.paint.export.ArtPercentUtil;
import app.paint.more.BorderAdapter;
import app.paint.more.BorderItem;
import app.paint.more.PaddingDecoration;
import app.paint.more.PaintMoreShareCallback;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

import java.util.ArrayList;
import java.util.List;

public class PaintMoreActivity extends BaseActivity{

    
    /**
     * Source of the snapshot for sharing, and a view whose layout is refreshed after a border is
     * applied.
     */
    public ConstraintLayout paintContainer;
    public ImageView currentImageView;
    /**
     * Receives the chosen border drawable as its background, while currentImageView is padded so
     * the picture sits inside the frame.
     */
    public ImageView currentImageBorderView;
    /**
     * Stays null when the layout lacks the view. Every use is guarded, and the view is hidden for
     * pro users.
     */
    public View removeWatermarkView;
    
    public String imagePath;
    /**
     * Stays at 2 when the intent lacks key_paint_type, and is passed through unchanged to
     * saveBitmap.
     */
    public int paintType = 2;
    
    public DialogFactory textDialog;
    public DialogFactory borderDialog;
    /**
     * Built on the first border click and reused afterwards.
     */
    public List<BorderItem> borderItems;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or no extra, imagePath stays null. The isEmpty check below keeps contains
        // from running on it.
        if(intent != null) {
            imagePath = intent.getStringExtra("key_image_path");
            paintType = intent.getIntExtra("key_paint_type", 2);
        }

        boolean wallpaper = false;
        if(!TextUtils.isEmpty(imagePath)) {
            // A path containing the substring anywhere selects the wallpaper layout.
            wallpaper = imagePath.contains("wallpaper");
        }
        if(wallpaper) {
            setContentView(R.layout.paint_more_activity_wallpaper_lay);
        }
        else {
            setContentView(R.layout.paint_more_activity_normal_lay);
        }

        NotchHelper.adjustForNotch(findViewById(R.id.notchbar_v));

        TextView addTextBtn = findViewById(R.id.add_text_tv);
        TextView addBorderTv = findViewById(R.id.add_border_tv);
        Button shareBtn = findViewById(R.id.share_btn);
        ImageView backBtn = findViewById(R.id.close_iv);
        removeWatermarkView = findViewById(R.id.remove_watermark_cl);
        if(removeWatermarkView != null) {
            // Request code 1002 is matched in onActivityResult, which finishes this screen when
            // the subscription returns RESULT_OK.
            removeWatermarkView.setOnClickListener(v -> ActivityHelper.startSubscribe(this, 1002, "PhotoEditRemoveWaterMark"));
        }
        
        currentImageView = findViewById(R.id.current_image_iv);
        currentImageBorderView = findViewById(R.id.current_image_border_iv);
        paintContainer = findViewById(R.id.paint_more_paint_view_cl);
        
        textDialog = new DialogFactory(this, 0.86F);
        borderDialog = new DialogFactory(this, true);
        
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        currentImageView.setImageBitmap(bitmap);
        
        
        // The text and border buttons are null-checked, since a layout may omit them. Share and
        // back below are used directly, so both layouts must contain them.
        if(null != addTextBtn) {
            addTextBtn.setOnClickListener(v -> {
                String[] params = {"AddText"};
                Analytics2.reportEvent("App_PaintMoreActivity_Clicked", params);
                Analytics2.logEvent("App_PaintMoreActivity_Clicked", params);
                DialogFactory dialogFactory = textDialog;
                // Confirmed text views are added to the preview image's parent rather than to the
                // image, so they sit alongside it in that container.
                ViewAdder viewAdder = view -> ((ViewGroup) currentImageView.getParent()).addView(view);
                // A fresh content view is inflated on each click, so the text field, size choice
                // and color start over each time the dialog opens.
                View contentView = LayoutInflater.from(dialogFactory.context).inflate(R.layout.add_text_dialog_lay, null);
                EditText text = contentView.findViewById(R.id.addeditwords);
                text.requestFocus();
                ((RadioGroup) contentView.findViewById(R.id.radiogroup))
                        .setOnCheckedChangeListener((group, checkedId) -> DialogFactory.onTextSizeChecked(text, group, checkedId));
                ((ColorPickerSeekBar) contentView.findViewById(R.id.seekcolorpicker))
                        .setOnColorSeekbarChangeListener(new TextColorListener(dialogFactory, text));
                View.OnClickListener listener = okView -> dialogFactory.onAddTextConfirm(text, viewAdder, okView);
                dialogFactory.showContentDialog(dialogFactory.context.getString(R.string.photo_edit_add_text_str), contentView, listener);
            });
        }
        if(null != addBorderTv) {
            addBorderTv.setOnClickListener(v -> {
                String[] params = {"AddBorder"};
                Analytics2.reportEvent("App_PaintMoreActivity_Clicked", params);
                Analytics2.logEvent("App_PaintMoreActivity_Clicked", params);
                // The first entry is built with 0 and true, unlike the eleven drawable entries.
                // The list is kept in borderItems so later clicks reuse it.
                if(borderItems == null) {
                    List<BorderItem> list = new ArrayList<>();
                    list.add(new BorderItem(0, true));
                    list.add(new BorderItem(R.drawable.paint_more_border_1));
                    list.add(new BorderItem(R.drawable.paint_more_border_2));
                    list.add(new BorderItem(R.drawable.paint_more_border_3));
                    list.add(new BorderItem(R.drawable.paint_more_border_4));
                    list.add(new BorderItem(R.drawable.paint_more_border_5));
                    list.add(new BorderItem(R.drawable.paint_more_border_6));
                    list.add(new BorderItem(R.drawable.paint_more_border_7));
                    list.add(new BorderItem(R.drawable.paint_more_border_8));
                    list.add(new BorderItem(R.drawable.paint_more_border_9));
                    list.add(new BorderItem(R.drawable.paint_more_border_10));
                    list.add(new BorderItem(R.drawable.paint_more_border_11));
                    borderItems = list;
                }
                DialogFactory dialogFactory = borderDialog;
                // The frame drawable goes on the border view and the four insets become the
                // image's padding. Both views then request layout so the new padding takes effect.
                BorderApplier applier = (borderRes, top, bottom, left, right) -> {
                    currentImageBorderView.setBackgroundResource(borderRes);
                    currentImageView.setPadding(left, top, right, bottom);
                    currentImageView.requestLayout();
                    paintContainer.requestLayout();
                };
                List<BorderItem> items = borderItems;
                dialogFactory.dialog.setCancelable(true);
                // Each click inflates a new content view and RecyclerView for the same dialog. The
                // item decoration therefore goes onto a new list rather than stacking on an old
                // one.
                View contentView = View.inflate(dialogFactory.context, R.layout.dialog_paint_more_add_border_lay, null);
                dialogFactory.dialog.setContentView(contentView);
                RecyclerView recyclerView = contentView.findViewById(R.id.add_border_recyclerview);
                Context context = recyclerView.getContext();
                BorderAdapter adapter = new BorderAdapter(context, items);
                adapter.listener = (itemView, iconRes) -> dialogFactory.setBorderRes(itemView, iconRes);
                // Three columns per row, scrolling vertically.
                LinearLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 3);
                manager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new PaddingDecoration(items.size()));
                contentView.findViewById(R.id.add_border_ok_tv).setOnClickListener(okView -> dialogFactory.applyBorder(context, applier, okView));
                dialogFactory.showDialog();
            });
        }
        
        shareBtn.setOnClickListener(v -> {
            String[] params = {"Type", "Share"};
            Analytics2.reportEvent("App_PaintMoreActivity_Clicked", params);
            Analytics2.logEvent("App_PaintMoreActivity_Clicked", params);
            // Destroying the cache before rebuilding it makes the snapshot reflect the current
            // text and border instead of an earlier one.
            paintContainer.setDrawingCacheEnabled(true);
            paintContainer.destroyDrawingCache();
            paintContainer.buildDrawingCache();

            showTipDialog(getString(R.string.share_ing_str));
            // The saved file is named from the base name of imagePath and tagged with paintType.
            // The result goes to PaintMoreShareCallback, which is given this activity.
            ArtPercentUtil.saveBitmap(paintContainer.getDrawingCache(), PaintUtils.getBaseName(imagePath), paintType, false, false, new PaintMoreShareCallback(this));
        });
        backBtn.setOnClickListener(v -> finish());

        // Pro status is read only here in onCreate; a subscription made from this screen ends it
        // through onActivityResult instead.
        boolean removeWatermarks = AdConfig.getInstance().isPro();
        if(removeWatermarkView != null) {
            removeWatermarkView.setVisibility(removeWatermarks? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1002 closes the screen. Other codes and a canceled
        // subscription leave it open.
        if(requestCode == 1002) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
