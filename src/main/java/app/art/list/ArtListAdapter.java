/*
 * Shows a two-column grid of painting tiles, with an optional bar of search tags as the first row.
 * The fragment hands in its list and grid layout manager. The constructor installs a span lookup
 * so the tag row spans both columns. Binding a tile picks which saved file to show: the
 * black-and-white, the original or the finished version, falling back to the asset preview. It
 * also reports the chosen mode on click. Picking a tag filters ArtListFragment.allResources and
 * hands the result to themeListener, which rebuilds the adapter in the fragment.
 */
package app.art.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics.Analytics2;
import app.ads.AdConfig;
import app.base.media.GlideRequest;
import app.core.listener.ArtItemClickListener;
import app.prefs.PrefsHelper;
import app.catalog.Catalog;
import app.main.model.ResourceEntry;
import app.camera.edit.storage.ActivityHelper;
import app.paint.export.ArtPercentUtil;
import app.stream.file.FilePathStreamSource;
import app.paint.util.NetUtil;
import app.paint.util.PaintUtils;

import fly.coloraxy.art.paint.pixel.huawei.R;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Position 0 is a header only when isHeaderPosition says so; every other position is a painting
 * tile bound from resources.
 */
public class ArtListAdapter extends RecyclerView.Adapter {

    /**
     * Gets the filtered list and the tapped tag index each time a search tag is picked; null means
     * tag taps only update the highlighted tag.
     */
    public OnThemeSelectedListener themeListener;

    public Context context;

    public ArtItemClickListener clickListener;

    /**
     * Shared with the fragment, which changes it in place before rebuilding; null gives an item
     * count of zero.
     */
    public List<ResourceEntry> resources;

    public Fragment fragment;
    public boolean isVipUser;

    /**
     * Lays the tag labels out in two horizontal rows; it is attached to the tag list only once,
     * when searchTagAdapter is first built.
     */
    public StaggeredGridLayoutManager layoutManager;
    /**
     * Stays null until the header row is first bound, so it also marks whether the tag bar has
     * been set up.
     */
    public SearchTagAdapter searchTagAdapter;

    /**
     * Passed to SearchTagAdapter; the fragment sets it to the index of the last tapped tag.
     */
    public int tagMode;

    /**
     * Pixel padding read from resources; used to size tiles so six paddings fit across the screen.
     */
    public int itemPadding;

    /**
     * Holds the tile views; the header holder extends it so every holder can be cast to this type
     * first.
     */
    public static class ArtItemViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView previewImage;
        public View numberTagView;
        public View timingTagView;
        public View newTagView;
        public View hotTagView;
        public ImageView paintTagImage;
        public TextView debugText;
        public TextView percentText;

        public ArtItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root_view);
            previewImage = itemView.findViewById(R.id.preview_iv);
            numberTagView = itemView.findViewById(R.id.number_paint_tag_cv);
            timingTagView = itemView.findViewById(R.id.timing_paint_tag_cv);
            newTagView = itemView.findViewById(R.id.new_tag_cv);
            hotTagView = itemView.findViewById(R.id.hot_tag_cv);
            paintTagImage = itemView.findViewById(R.id.paint_tag_iv);
            percentText = itemView.findViewById(R.id.number_or_timing_paint_percent_tv);
            debugText = itemView.findViewById(R.id.debug_tv);
        }
    }

    public static class SearchTagViewHolder extends ArtItemViewHolder {

        public RecyclerView searchTagList;

        public SearchTagViewHolder(View itemView) {
            super(itemView);
            searchTagList = itemView.findViewById(R.id.search_tag_rv);
        }
    }

    /**
     * Only the span lookup is kept from gridLayoutManager; the adapter does not store it.
     */
    public ArtListAdapter(Context context, Fragment fragment, List<ResourceEntry> resources, GridLayoutManager gridLayoutManager, int tagMode) {
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        this.context = context;
        this.resources = resources;
        this.fragment = fragment;
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.art_list_item_padding_dim);
        isVipUser = AdConfig.getInstance().isProUser();
        this.tagMode = tagMode;
        // Makes the header row take both of the grid's two columns, while each tile takes one.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType 1 comes from getItemViewType for the header position; anything else inflates a
        // tile.
        if (viewType == 1) {
            viewHolder = new SearchTagViewHolder(LayoutInflater.from(context).inflate(R.layout.library_search_tag_view, parent, false));
        } else {
            viewHolder = new ArtItemViewHolder(LayoutInflater.from(context).inflate(R.layout.art_list_adapter_item_lay, parent, false));
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds for both holder kinds, because SearchTagViewHolder extends
        // ArtItemViewHolder.
        final ArtItemViewHolder artItemViewHolder = (ArtItemViewHolder) holder;
        if (artItemViewHolder instanceof SearchTagViewHolder) {
            RecyclerView searchTags = ((SearchTagViewHolder) artItemViewHolder).searchTagList;
            searchTags.setVisibility(View.VISIBLE);
            // The decoration, animator change and layout manager are set up only on the first
            // bind, so rebinding the header does not stack decorations or reattach the manager.
            if (searchTagAdapter == null) {
                searchTags.addItemDecoration(new UniformSpacingDecoration(this));
                ((SimpleItemAnimator) Objects.requireNonNull(searchTags.getItemAnimator())).setSupportsChangeAnimations(false);
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                searchTags.setLayoutManager(layoutManager);
                // Each label is "#" plus a string resource, and the listener below matches taps by
                // building the same "#" strings, so a label changed here must also change there.
                List<String> tagList = new ArrayList<>();
                tagList.add("#" + context.getResources().getString(R.string.theme_all_str));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_pro));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_new));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_timing));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_number));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_hot));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_popular));
                tagList.add("#" + context.getResources().getString(R.string.search_tag_coin));
                searchTagAdapter = new SearchTagAdapter(context, tagList, tagMode);
                // Builds the list for the tapped tag, tells the fragment, then moves the highlight
                // to that tag.
                searchTagAdapter.listener = (view, themeIndex, name) -> {
                    List<ResourceEntry> searchRes = new ArrayList<>();
                    List<ResourceEntry> selectedResources = searchRes;
                    // "All" passes the shared list itself, which already starts with the header
                    // entry added by the fragment.
                    if (("#" + context.getString(R.string.theme_all_str)).equals(name)) {
                        selectedResources = ArtListFragment.allResources;
                    } else {
                        // Each other tag scans every non-null entry of the shared list and keeps
                        // those its PaintUtils test accepts, in their existing order; a null
                        // shared list leaves the result empty.
                        List<ResourceEntry> source = ArtListFragment.allResources;
                        if (source != null) {
                            for (int i = 0; i < source.size(); i++) {
                                ResourceEntry entry = source.get(i);
                                if (entry != null) {
                                    String fileName = entry.fileName;
                                    if (("#" + context.getString(R.string.search_tag_new)).equals(name)) {
                                        if (PaintUtils.isValidPaint(fileName)) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_pro)).equals(name)) {
                                        // Type code 3 is the same code that makes a bound tile
                                        // show the pro tag.
                                        if (PaintUtils.getTypeCode(fileName) == 3) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_number)).equals(name)) {
                                        if (PaintUtils.isNumberPaintRaw(fileName)) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_timing)).equals(name)) {
                                        if (PaintUtils.isRalvaTix(fileName)) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_hot)).equals(name)) {
                                        if (PaintUtils.isRestricted(fileName)) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_popular)).equals(name)) {
                                        if (PaintUtils.hasRestrictFlag(fileName)) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_coin)).equals(name)) {
                                        if (ActivityHelper.isBonusLevel(PaintUtils.getTypeCode(fileName))) {
                                            searchRes.add(entry);
                                        }
                                    } else if (("#" + context.getString(R.string.search_tag_ads)).equals(name)) {
                                        if (PaintUtils.getTypeCode(fileName) == 2) {
                                            searchRes.add(entry);
                                        }
                                    }
                                }
                            }
                        }
                        // Puts a header entry first so that isHeaderPosition still finds the tag
                        // bar at position 0 of the filtered list.
                        ResourceEntry header = new ResourceEntry(1);
                        selectedResources.add(0, header);
                    }
                    if (selectedResources != null) {
                        if (themeListener != null) {
                            themeListener.onThemeSelected(selectedResources, themeIndex);
                        }
                        // Without this the highlight would stay on the old tag until
                        // SearchTagAdapter rebinds.
                        searchTagAdapter.selectedPosition = themeIndex;
                        searchTagAdapter.notifyDataSetChanged();
                    }
                };
                searchTags.setAdapter(searchTagAdapter);
            } else {
                searchTagAdapter.notifyDataSetChanged();
            }
        } else {
            // Square tile side: for example, a 1080 px screen with 12 px padding gives (1080 − 72)
            // / 2 = 504 px.
            int itemSize = (Catalog.screenWidth - 6 * itemPadding) / 2;
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(itemSize, itemSize);
            artItemViewHolder.rootView.setLayoutParams(rootParams);
            ResourceEntry resourceEntry = resources.get(position);
            String fileName = resourceEntry.fileName;
            //debug view
            artItemViewHolder.debugText.setText("");
            artItemViewHolder.debugText.setVisibility(View.GONE);
            artItemViewHolder.previewImage.setVisibility(View.VISIBLE);
            //number and timing view
            boolean isNumberType = PaintUtils.isNumberPaintRaw(fileName);
            artItemViewHolder.numberTagView.setVisibility(isNumberType ? View.VISIBLE : View.GONE);
            boolean isTimingType = PaintUtils.isRalvaTix(fileName);
            artItemViewHolder.timingTagView.setVisibility(isTimingType ? View.VISIBLE : View.GONE);
            artItemViewHolder.newTagView.setVisibility(PaintUtils.isValidPaint(fileName) ? View.VISIBLE : View.GONE);//newly add
            artItemViewHolder.hotTagView.setVisibility(PaintUtils.isRestricted(fileName) ? View.VISIBLE : View.GONE);//hot view
            //tag view
            int typeCode = PaintUtils.getTypeCode(fileName);
            // Paying users see no lock or cost tag on any tile; the flag is read when the adapter
            // is built and updated by the fragment.
            if (isVipUser) {
                artItemViewHolder.paintTagImage.setVisibility(View.GONE);
            } else {
                // Picks the corner tag from the type code: 3 is pro, 2 and any unlisted code are
                // reward video, and 1 and 11 to 14 are coin tags.
                switch (typeCode) {
                    case 3:
                        artItemViewHolder.paintTagImage.setVisibility(View.VISIBLE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_pro_dra);
                        break;
                    case 2:
                        artItemViewHolder.paintTagImage.setVisibility(View.VISIBLE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_reward_video_dra);
                        break;
                    case 1:
                        // The coin tag shows unless the stored flag for this file is false; a
                        // missing flag defaults to true, so the tag shows.
                        boolean unlock = PrefsHelper.getBoolean("sp_filename_resource", fileName, true);
                        artItemViewHolder.paintTagImage.setVisibility(unlock ? View.VISIBLE : View.GONE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_20_dra);
                        break;
                    case 11:
                        unlock = PrefsHelper.getBoolean("sp_filename_resource", fileName, true);
                        artItemViewHolder.paintTagImage.setVisibility(unlock ? View.VISIBLE : View.GONE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_30_dra);
                        break;
                    case 12:
                        unlock = PrefsHelper.getBoolean("sp_filename_resource", fileName, true);
                        artItemViewHolder.paintTagImage.setVisibility(unlock ? View.VISIBLE : View.GONE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_50_dra);
                        break;
                    case 13:
                        unlock = PrefsHelper.getBoolean("sp_filename_resource", fileName, true);
                        artItemViewHolder.paintTagImage.setVisibility(unlock ? View.VISIBLE : View.GONE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_80_dra);
                        break;
                    case 14:
                        unlock = PrefsHelper.getBoolean("sp_filename_resource", fileName, true);
                        artItemViewHolder.paintTagImage.setVisibility(unlock ? View.VISIBLE : View.GONE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_coin_100_dra);
                        break;
                    default:
                        artItemViewHolder.paintTagImage.setVisibility(View.VISIBLE);
                        artItemViewHolder.paintTagImage.setImageResource(R.drawable.tag_reward_video_dra);
                        break;
                }
            }
            //preview image view
            int selection = PrefsHelper.getInt("sp_filename_last_paint", fileName, 2);
            String path = ActivityHelper.buildAssetUri(resources.get(position));
            final String originPath = PaintUtils.getPaintFilePath(path, 0);
            String originPaintPath = originPath;
            boolean isShowIndicator = false;
            String bwPath = PaintUtils.getPaintFilePath(path, 2);
            String rawPath = PaintUtils.getPaintFilePath(path, 1);
            String allPath = PaintUtils.getPaintFilePath(path, 3);
            boolean isOriginExists = new File(originPaintPath).exists();
            boolean isRawExists = new File(rawPath).exists();
            boolean isAllExists = new File(allPath).exists();
            // The black-and-white file wins only when it exists and mode 2 was last chosen;
            // otherwise the original and finished files are checked.
            if (new File(bwPath).exists() && selection == 2) {
                originPaintPath = bwPath;
            } else {
                //origin and finished (raw or all by type) both exist: keep origin if it was last chosen, else show the finished one
                //only one of them exists: use it
                //none exists: load the preview from the asset
                if (isOriginExists && (isNumberType ? isRawExists : isAllExists)) {
                    // Mode 0 keeps the original. Any other mode switches to the finished file: raw
                    // for number paintings, all for others. It also shows the progress indicator.
                    if (selection != 0) {
                        isShowIndicator = true;
                        selection = isNumberType ? 1 : 3;
                        originPaintPath = isNumberType ? rawPath : allPath;
                    }
                } else if (isOriginExists || (isNumberType ? isRawExists : isAllExists)) {
                    if (isOriginExists) {
                        originPaintPath = originPath;
                        selection = 0;
                    } else {
                        isShowIndicator = true;
                        selection = isNumberType ? 1 : 3;
                        originPaintPath = isNumberType ? rawPath : allPath;
                    }
                } else {
                    // Nothing is saved yet, so the empty path sends the load to the asset stream
                    // below and the mode drops to 0.
                    selection = 0;
                    originPaintPath = "";
                }
            }
            boolean isFullPercent = false;
            if (isShowIndicator) {
                String percentString = ArtPercentUtil.getPercentText(path);
                if (!TextUtils.isEmpty(percentString)) {
                    // The tile counts as complete only when the text is exactly "100%".
                    isFullPercent = percentString.equals("100%");
                    artItemViewHolder.percentText.setVisibility(View.VISIBLE);
                    artItemViewHolder.percentText.setText(percentString);
                } else {
                    artItemViewHolder.percentText.setVisibility(View.GONE);
                }
            } else {
                artItemViewHolder.percentText.setVisibility(View.GONE);
            }
            // True whenever one of the saved files was chosen above; captured for the click
            // handler.
            final boolean hasPaintPath = !TextUtils.isEmpty(originPaintPath);
            if (hasPaintPath) {
                // Saved files are loaded with both caches off, so a file rewritten under the same
                // path shows its new contents.
                Analytics2.imageRequests(fragment).load(originPaintPath).placeholder(R.drawable.loading_corner_bg_shp).error(R.drawable.loading_corner_bg_shp)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(artItemViewHolder.previewImage);
            } else {
                // Asset previews do not change, so this branch streams the asset and lets Glide
                // cache it fully.
                artItemViewHolder.previewImage.setTag(path);
                RequestManager requestManager = Analytics2.imageRequests(fragment);
                FilePathStreamSource streamSource = new FilePathStreamSource(path);
                GlideRequest requestBuilder = (GlideRequest) requestManager.asDrawable();
                requestBuilder.load(streamSource).placeholder(R.drawable.loading_corner_bg_shp)
                        .error(R.drawable.loading_corner_bg_shp).diskCacheStrategy(DiskCacheStrategy.ALL).into(artItemViewHolder.previewImage);
            }
            // Copies into final locals so the click lambda can capture the values decided above.
            final int finalSelection = selection;
            final boolean finalIsFullPercent = isFullPercent;
            artItemViewHolder.rootView.setOnClickListener(v -> {
                // Drops taps that come too soon after the previous one, so the entry dialog is not
                // opened twice.
                if (NetUtil.isFastClick()) {
                    return;
                }
                if (clickListener != null) {
                    // Passes the resolved mode when a saved file exists, else 2. For example, with
                    // no files saved, selection is reset to 0 but the click still reports 2.
                    clickListener.onItemClick(artItemViewHolder.rootView, position, hasPaintPath ? finalSelection : 2, typeCode, finalIsFullPercent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only position 0 can be a header, and only when the entry there has sortIndex 1; any other
     * first entry makes it an ordinary tile.
     */
    public final boolean isHeaderPosition(int position) {
        boolean isHeader = false;
        if (position == 0) {
            // resources.get(0) is reached only at position 0, which RecyclerView asks for only
            // when the count is at least one.
            if (resources != null && resources.get(0) != null && resources.get(0).sortIndex == 1) {
                isHeader = true;
            }
        }
        return isHeader;
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    /**
     * Lets the fragment replace the shown list when a tag is picked; index is the tapped tag's
     * position in the tag bar.
     */
    public interface OnThemeSelectedListener {
        void onThemeSelected(List<ResourceEntry> resourceList, int index);
    }

    /**
     * An inner class, so it reads the adapter's current resources on every call, including after
     * in-place changes.
     */
    public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return isHeaderPosition(position) ? 2 : 1;
        }
    }

}
