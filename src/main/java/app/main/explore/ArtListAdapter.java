/*
 * Binds ResourceEntry items into square grid cells, two per row, and routes taps to an
 * ArtItemClickListener. onBindViewHolder sizes the cell and shows or hides tag views from
 * PaintUtils checks on the entry's file name. Unless vipUser is set, it picks a badge image from
 * the entry's type code. It then chooses a preview: a saved paint file on disk at one of three
 * qualities, or the entry's asset, loaded through Glide. The quality, type code and completion
 * state worked out during binding are captured in that cell's click handler and passed to the
 * listener.
 */
package app.main.explore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;
import app.ads.AdConfig;
import app.core.listener.ArtItemClickListener;
import app.base.media.GlideRequest;
import app.prefs.PrefsHelper;
import app.camera.edit.storage.ActivityHelper;
import app.paint.export.ArtPercentUtil;
import app.main.model.ResourceEntry;
import app.stream.file.FilePathStreamSource;
import app.catalog.Catalog;
import app.paint.util.NetUtil;
import app.paint.util.PaintUtils;

import java.io.File;
import java.util.List;

public class ArtListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ResourceEntry> items;
    /**
     * Read once from resources; the cell-size formula in onBindViewHolder depends on it.
     */
    public int itemPadding;
    /**
     * Captured from AdConfig at construction only, so a later change in pro status is not seen
     * until this field is set again or a new adapter is made.
     */
    public boolean vipUser;
    public Fragment fragment;
    /**
     * May stay null, in which case a tap only goes through the fast-click check.
     */
    public ArtItemClickListener clickListener;

    public ArtListAdapter(Context context, Fragment fragment, List<ResourceEntry> items) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);
        vipUser = AdConfig.getInstance().isPro();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArtViewHolder artViewHolder = (ArtViewHolder) holder;
        // Six paddings per row match EdgeSpacingDecoration's 2p edge plus p inner horizontal
        // offset for each of two columns; e.g. screenWidth 1080 and padding 12 give (1080 - 72) /
        // 2 = 504 px per side.
        int itemSize = (Catalog.screenWidth - itemPadding * 6) / 2;
        artViewHolder.itemRootView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        String fileName = items.get(position).fileName;
        String assetImageUri = ActivityHelper.buildAssetUri(items.get(position));
        // Cleared and hidden on every bind so a recycled holder never shows text left from an
        // earlier item.
        artViewHolder.debugText.setText("");
        artViewHolder.debugText.setVisibility(View.GONE);

        artViewHolder.previewImage.setVisibility(View.VISIBLE);
        // Besides its tag, numberPaint decides which higher-quality file (code 1 or code 3) counts
        // as the preferred one below.
        boolean numberPaint = PaintUtils.isNumberPaintRaw(fileName);
        artViewHolder.numberPaintTag.setVisibility(numberPaint ? View.VISIBLE : View.GONE);
        boolean ralvaTix = PaintUtils.isRalvaTix(fileName);
        artViewHolder.ralvaTixTag.setVisibility(ralvaTix ? View.VISIBLE : View.GONE);
        boolean showNewTag = PaintUtils.isValidPaint(fileName);
        artViewHolder.newTag.setVisibility(showNewTag ? View.VISIBLE : View.GONE);
        boolean showHotTag = PaintUtils.isRestricted(fileName);
        artViewHolder.hotTag.setVisibility(showHotTag ? View.VISIBLE : View.GONE);
        int typeCode = PaintUtils.getTypeCode(fileName);
        if (vipUser) {
            artViewHolder.paintTagImage.setVisibility(View.GONE);
        } else {
            // Code 2 and any unlisted code show the reward-video badge, code 3 the pro badge;
            // codes 1 and 11 to 14 show coin badges, each visible only while that file's flag
            // under "sp_filename_resource" is true.
            switch (typeCode) {
                case 2:
                    artViewHolder.paintTagImage.setVisibility(View.VISIBLE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_reward_video_dra);
                    break;
                case 3:
                    artViewHolder.paintTagImage.setVisibility(View.VISIBLE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_pro_dra);
                    break;
                case 1:
                    // The flag defaults to true, so a coin badge shows until false is stored for
                    // this file name; the image is set even when the view is hidden.
                    boolean c20 = PrefsHelper.getBoolean("sp_filename_resource",
                            fileName, true);
                    artViewHolder.paintTagImage.setVisibility(c20 ? View.VISIBLE : View.GONE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_20_dra);
                    break;
                case 11:
                    boolean c30 = PrefsHelper.getBoolean("sp_filename_resource",
                            fileName, true);
                    artViewHolder.paintTagImage.setVisibility(c30 ? View.VISIBLE : View.GONE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_30_dra);
                    break;
                case 12:
                    boolean c50 = PrefsHelper.getBoolean("sp_filename_resource",
                            fileName, true);
                    artViewHolder.paintTagImage.setVisibility(c50 ? View.VISIBLE : View.GONE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_50_dra);
                    break;
                case 13:
                    boolean c80 = PrefsHelper.getBoolean("sp_filename_resource",
                            fileName, true);
                    artViewHolder.paintTagImage.setVisibility(c80 ? View.VISIBLE : View.GONE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_80_dra);
                    break;
                case 14:
                    boolean c100 = PrefsHelper.getBoolean("sp_filename_resource",
                            fileName, true);
                    artViewHolder.paintTagImage.setVisibility(c100 ? View.VISIBLE : View.GONE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_100_dra);
                    break;
                default:
                    artViewHolder.paintTagImage.setVisibility(View.VISIBLE);
                    artViewHolder.paintTagImage.setImageResource(R.drawable.tag_reward_video_dra);
                    break;
            }
        }


        // Falls back to 2 when nothing is stored for this file; 2, 1 and 3 are the same codes
        // passed to getPaintFilePath just below.
        int lastQuality = PrefsHelper.getInt("sp_filename_last_paint", fileName, 2);
        String assetUri = ActivityHelper.buildAssetUri(items.get(position));
        String previewSDPaintFilePath = PaintUtils.getPaintFilePath(assetUri, 2);
        String previewHDPaintFilePath = PaintUtils.getPaintFilePath(assetUri, 1);
        String previewDRAPaintFilePath = PaintUtils.getPaintFilePath(assetUri, 3);
        boolean sdPingExist = new File(previewSDPaintFilePath).exists();
        boolean hdPingExist = new File(previewHDPaintFilePath).exists();
        boolean draPingExist = new File(previewDRAPaintFilePath).exists();
        String previewImageUrl = "";
        // The preferred file is the code-1 path for number paints and the code-3 path otherwise.
        boolean preferHDPingExist = numberPaint ? hdPingExist : draPingExist;
        boolean showProgress = false;
        // With both files present the stored quality decides: 2 picks the code-2 file with no
        // percent, anything else picks the preferred file and shows progress.
        if (sdPingExist && preferHDPingExist) {
            if (lastQuality == 2) {
                previewImageUrl = previewSDPaintFilePath;
            } else {
                previewImageUrl = numberPaint ? previewHDPaintFilePath : previewDRAPaintFilePath;
                showProgress = true;
            }
        } else if (!sdPingExist && !preferHDPingExist) {
            lastQuality = 2;
            showProgress = false;
        } else {
            // With exactly one file present that file is used and lastQuality is overwritten to
            // match it; e.g. a number paint with only the code-1 file ends with quality 1 and
            // progress on.
            if (!sdPingExist) {
                previewImageUrl = numberPaint ? previewHDPaintFilePath : previewDRAPaintFilePath;
                lastQuality = numberPaint ? 1 : 3;
                showProgress = true;
            } else {
                previewImageUrl = previewSDPaintFilePath;
                lastQuality = 2;
            }
        }

        boolean isComplete = false;
        // Percent text only accompanies the preferred-file preview; isComplete is true only when
        // the text is exactly "100%".
        if (showProgress) {
            String percent = ArtPercentUtil.getPercentText(assetUri);
            if (!TextUtils.isEmpty(percent)) {
                isComplete = percent.equals("100%");
                artViewHolder.percentText.setVisibility(View.VISIBLE);
                artViewHolder.percentText.setText(percent);
            } else {
                artViewHolder.percentText.setVisibility(View.GONE);
            }
        } else {
            artViewHolder.percentText.setVisibility(View.GONE);
        }
        // An empty URL means no saved paint file exists at either quality the branches above could
        // choose.
        boolean hasSavedPaint = !TextUtils.isEmpty(previewImageUrl);
        if (hasSavedPaint) {
            // Both caches are skipped, so each bind rereads the file and a newer version on disk
            // is not hidden by a cached copy.
            Analytics2.imageRequests(fragment)
                    .load(previewImageUrl)
                    .placeholder(R.drawable.loading_corner_bg_shp)
                    .error(R.drawable.loading_corner_bg_shp)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(artViewHolder.previewImage);
        } else {
            artViewHolder.previewImage.setTag(assetImageUri);
            RequestManager requestManager = Analytics2.imageRequests(fragment);
            // The asset is loaded from a FilePathStreamSource via a GlideRequest builder, with
            // full disk caching.
            FilePathStreamSource streamSource = new FilePathStreamSource(assetImageUri);
            GlideRequest requestBuilder = (GlideRequest) requestManager.asDrawable();
            // 直接写入请求的加载源
            requestBuilder.load(streamSource)
                    .placeholder(R.drawable.loading_corner_bg_shp)
                    .error(R.drawable.loading_corner_bg_shp)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(artViewHolder.previewImage);
        }

        // Java lambdas capture only effectively final locals; isComplete and lastQuality are
        // reassigned above, so they are copied first.
        boolean finalizePercentComplete = isComplete;
        int finalizeSavedQuality = lastQuality;
        // The handler is replaced on every bind and keeps the position this bind received.
        artViewHolder.itemRootView.setOnClickListener(v -> {
            // A tap is dropped when NetUtil.isFastClick returns true.
            if (NetUtil.isFastClick()) {
                return;
            }

            if (clickListener != null) {
                // Without a saved file lastQuality was already reset to 2 above, so both paths
                // give 2 in that case.
                int targetQuality = hasSavedPaint ? finalizeSavedQuality : 2;
                clickListener.onItemClick(artViewHolder.itemRootView, position, targetQuality, typeCode, finalizePercentComplete);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.explore_adapter_item_lay, parent, false);
        return new ArtViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class ArtViewHolder extends RecyclerView.ViewHolder {
        public View itemRootView;
        public ImageView previewImage;
        public View numberPaintTag;
        public View ralvaTixTag;
        public View newTag;
        public View hotTag;
        public ImageView paintTagImage;
        public TextView percentText;
        public TextView debugText;

        /**
         * Each view is looked up once here so binding does no findViewById calls.
         */
        public ArtViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRootView = itemView.findViewById(R.id.item_root_view);
            previewImage = itemView.findViewById(R.id.preview_iv);
            numberPaintTag = itemView.findViewById(R.id.number_paint_tag_cv);
            ralvaTixTag = itemView.findViewById(R.id.timing_paint_tag_cv);
            newTag = itemView.findViewById(R.id.new_tag_cv);
            hotTag = itemView.findViewById(R.id.hot_tag_cv);
            paintTagImage = itemView.findViewById(R.id.paint_tag_iv);
            percentText = itemView.findViewById(R.id.number_or_timing_paint_percent_tv);
            debugText = itemView.findViewById(R.id.debug_tv);
        }
    }
}
