/*
 * Binds each ResourceItem into a square grid cell with a Glide image request, a completion percent
 * in modes 1 and 3, a reward tag for some types when the user is not pro, and a click handler. The
 * click builds a ResourceEntry and a paint type from the item's path and runs a PaintOpenTask
 * either directly or through a reward ad. updateItems replaces items, isPro and signature
 * together. A new signature keeps Glide from reusing images cached under the old key, and a copy
 * of the image already in a recycled cell serves as the placeholder while the new one loads.
 */
package app.dorrofen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics2;
import app.ads.AdConfig;
import app.catalog.Catalog;
import app.dialog.PaintOpenTask;
import app.camera.edit.storage.ActivityHelper;
import app.main.model.ResourceEntry;
import app.main.model.ResourceItem;
import app.paint.export.ArtPercentUtil;
import app.paint.util.PaintUtils;
import fly.coloraxy.art.paint.pixel.framework.base.BaseActivity;
import fly.coloraxy.art.paint.pixel.framework.base.FCBaseAdsActivity;
import fly.coloraxy.art.paint.pixel.huawei.R;

import com.bumptech.glide.signature.ObjectKey;

import common.helper.FileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品列表适配器
 *
 */
public class PaintListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor turns a null list into an empty one; updateItems stores its argument as
     * given.
     */
    public List<ResourceItem> items;
    public Context context;
    /**
     * Spacing unit in pixels, used to size each cell.
     */
    public int padding;
    /**
     * Pro status read when the adapter is built and again in updateItems; when true no reward tag
     * is shown.
     */
    public boolean isPro;
    /**
     * Glide signature shared by every item of this adapter until initSignature runs again.
     */
    public String signature;
    //这里是编辑的模式，不是获取的模式哦
    public int mode = 0;

    public PaintListAdapter(Context context, List<ResourceItem> list, int mode) {
        items = list == null ? new ArrayList<>() : list;
        this.context = context;
        if (context != null && context.getResources() != null) {
            padding = context.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);
        } else {
            // Fallback of 6 pixels when there are no resources to read the dimension from.
            padding = 6;
        }
        this.mode = mode;
        isPro = AdConfig.getInstance().isPro();
        initSignature();
    }

    public final void initSignature() {
        // Built from the current time in milliseconds, so two calls within the same millisecond
        // give the same key.
        signature = "Glide_My_Art_Signature" + System.currentTimeMillis();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.my_art_list_adapter_item_lay, parent, false);
        return new PaintViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PaintViewHolder viewHolder = (PaintViewHolder) holder;
        final ResourceItem item = items.get(position);
        // Example: screen width 1080 and padding 12 give (1080 - 72) / 2 = 504 pixels.
        // GridSpacingDecoration adds 2s + s on one cell and s + 2s on the other with the same
        // dimension, six paddings per row, so two cells and their spacing fill the width.
        int itemWidth = (Catalog.screenWidth - 6 * padding) / 2;
        viewHolder.rootView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        viewHolder.image.setVisibility(View.VISIBLE);
        // Example: "dir/pic-1.png" becomes "pic-1", "pic-1.png" becomes "pic-1", and a name with
        // neither "/" nor "." stays as it is.
        String picName = item.name;
        if (!TextUtils.isEmpty(picName) && picName.contains("/")) {
            picName = picName.substring(picName.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(picName) && picName.contains(".")) {
                picName = picName.substring(0, picName.lastIndexOf("."));
            }
        } else if (!TextUtils.isEmpty(picName) && picName.contains(".")) {
            picName = picName.substring(0, picName.lastIndexOf("."));
        }
        BitmapDrawable bitmapDrawable = null;
        ImageView imgPreview = viewHolder.image;
        if (imgPreview != null) {
            Drawable drawable = imgPreview.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable oldDrawable = (BitmapDrawable) drawable;
                if (oldDrawable != null && oldDrawable.getBitmap() != null && !oldDrawable.getBitmap().isRecycled()) {
                    Bitmap bitmap = oldDrawable.getBitmap();
                    Bitmap.Config config = bitmap.getConfig();
                    // copy(config, true) makes a separate mutable bitmap, so the placeholder does
                    // not depend on the bitmap the view shows now.
                    Bitmap originBitmap = bitmap.copy(config, true);
                    bitmapDrawable = new BitmapDrawable(imgPreview.getResources(), originBitmap);
                }
            }
        }
        // A non-empty path that passes FileHelper.exists is loaded directly. Otherwise the preview
        // path is built from picName.
        if (!TextUtils.isEmpty(item.path) && FileHelper.exists(item.path)) {
            // A failed load shows the loading_corner_bg_shp drawable.
            Analytics2.imageRequests(viewHolder.image.getContext()).load(item.path).signature(new ObjectKey(signature)).placeholder(bitmapDrawable).error(R.drawable.loading_corner_bg_shp).into(viewHolder.image);
        } else {
            //我们拿到了picname，但是本地没有这个情况，单独处理
            final String previewImagePath = ActivityHelper.getSvgPreviewPath(picName);
            Analytics2.imageRequests(viewHolder.image.getContext()).load(previewImagePath)
                    .signature(new ObjectKey(signature)).placeholder(bitmapDrawable).error(R.drawable.loading_corner_bg_shp).into(viewHolder.image);
        }
        boolean isFinish = false;
        if (this.mode == 1 || mode == 3) {
            //编号数字的模式
            String finishPercent = ArtPercentUtil.getPercentText(item.path);
            // Only the exact text "100%" marks the item finished; empty percent text hides the
            // view.
            if (!TextUtils.isEmpty(finishPercent)) {
                if (finishPercent.equals("100%")) {
                    isFinish = true;
                }
                viewHolder.percentText.setVisibility(View.VISIBLE);
                viewHolder.percentText.setText(finishPercent);
            } else {
                viewHolder.percentText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.percentText.setVisibility(View.GONE);
        }
        // The type is taken from picName at bind time. Pro users see no tag, and other users see
        // it except for bonus levels and type 3.
        int type = PaintUtils.getTypeCode(picName);
        if (isPro) {
            viewHolder.tagIcon.setVisibility(View.GONE);
        } else {
            if (ActivityHelper.isBonusLevel(type) || type == 3) {
                viewHolder.tagIcon.setVisibility(View.GONE);
            } else {
                viewHolder.tagIcon.setVisibility(View.VISIBLE);
                viewHolder.tagIcon.setImageResource(R.drawable.tag_reward_video_dra);
            }
        }

        // Cleared on every bind so a recycled view keeps no text from another item.
        viewHolder.debugText.setText("");
        viewHolder.debugText.setVisibility(View.GONE);
        // Copied into an effectively final local so the click lambda can capture it.
        boolean finalIsFinish = isFinish;
        // The click reads items at the position captured in this bind, looking it up when the
        // click happens.
        viewHolder.rootView.setOnClickListener(v -> {
            // Example path base name "a_b-1": fileName "a_b", then folder "b" before
            // capitalize. Without "-" or "_" both stay empty strings.
            final String baseName = PaintUtils.getBaseName(items.get(position).path);
            String fileName = "";
            String folder = "";
            if (baseName.contains("-")) {
                fileName = baseName.split("-")[0];
            }
            if (fileName.contains("_")) {
                folder = fileName.split("_")[1];
            }
            folder = PaintUtils.capitalize(folder);
            ResourceEntry resourceEntry = new ResourceEntry(fileName, folder);
            // paintType stays 2 when the base name has no "-" or its second part is not a number.
            int paintType = 2;
            String base = PaintUtils.getBaseName(items.get(position).path);
            try {
                if (base.contains("-")) {
                    paintType = Integer.parseInt(base.split("-")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fragments pass getContext(); a context that is not a BaseActivity makes this
            // cast throw on click.
            BaseActivity activity = (BaseActivity) context;
            PaintOpenTask task = new PaintOpenTask(resourceEntry, paintType, finalIsFinish, activity);
            // Uses type from bind time (from picName), while paintType comes from the path at
            // click time.
            if (ActivityHelper.isBonusLevel(type) || type == 3) {
                task.run();
            } else {
                // Type 2 and all other types take the same route: a FCBaseAdsActivity shows a
                // reward ad with the task and a callback that calls Analytics2.showRewardFailed,
                // and any other activity runs the task at once.
                if (type == 2) {
                    if (activity instanceof FCBaseAdsActivity) {
                        ((FCBaseAdsActivity) activity).showRewardAd(task, () -> Analytics2.showRewardFailed(activity), true);
                    } else {
                        task.run();
                    }
                } else {
                    if (activity instanceof FCBaseAdsActivity) {
                        ((FCBaseAdsActivity) activity).showRewardAd(task, () -> Analytics2.showRewardFailed(activity), true);
                    } else {
                        task.run();
                    }
                }
            }
        });
    }

    public void updateItems(List<ResourceItem> list) {
        // The list reference is replaced, and isPro and the signature are refreshed before
        // notifyDataSetChanged() runs.
        this.items = list;
        this.isPro = AdConfig.getInstance().isPro();
        initSignature();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five item views once per inflated layout so later binds reuse them.
     */
    public static class PaintViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView image;
        public TextView percentText;
        public ImageView tagIcon;
        public TextView debugText;

        public PaintViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.dorrofen_item_root_view);
            image = itemView.findViewById(R.id.dorrofen_item_iv);
            percentText = itemView.findViewById(R.id.number_or_timing_paint_percent_tv);
            tagIcon = itemView.findViewById(R.id.paint_tag_iv);
            debugText = itemView.findViewById(R.id.debug_tv);
        }
    }
}
