/*
 * Feeds a four-page looping banner in which each page shows a fixed background drawable, and every
 * page except index 1 also shows a preview of a randomly chosen resource entry. The constructor
 * fills items with four distinct entries and picks the drawables by region, so items and
 * drawableIds line up by page index. Binding sets which card is visible and then calls loadBitmap.
 * loadBitmap decodes the preview on the shared thread pool and posts the result back through the
 * main handler. Taps go through clickItem to the listener with the page index and that page's
 * entry.
 */
package app.art.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.analytics.Analytics2;

import app.data.cache.CachePathResolver;
import app.data.cache.BitmapCache;
import app.camera.edit.storage.ActivityHelper;
import app.main.model.ResourceEntry;
import app.paint.util.AppExecutors;
import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;
import app.pager.loop.RecyclePagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AutoLoopAdapter extends RecyclePagerAdapter<AutoLoopAdapter.AutoLoopViewHolder> {

    /**
     * Holds one entry per page, indexed the same way as drawableIds, and is filled by
     * addUniqueItem in the constructor.
     */
    public final List<ResourceEntry> items = new ArrayList<>();

    public interface ItemClickListener {
        void onItemClick(int position, ResourceEntry resourceEntry);
    }

    public final ItemClickListener listener;
    public final int[] drawableIds;

    /**
     * Stays 0 when there is no notch, which collapses the notch spacer in every page to zero
     * height.
     */
    public int notchHeight = 0;

    public boolean hasNotch = false;

    public AutoLoopAdapter(ItemClickListener listener) {
        this.listener = listener;

        // Four calls match the four drawables, so items.get(position) is valid for every page that
        // getCount reports.
        for (int i = 0; i < 4; i++) {
            addUniqueItem();
        }
        boolean isCn = Analytics2.isChinaRegion();

        // The page order is fixed and only the image for each page varies. The China region flag
        // picks the _cn variants, and page 1 also depends on the region restriction check.
        drawableIds = new int[] {
                isCn ? R.drawable.main_autoloop_1_cn : R.drawable.main_autoloop_1,
                PaintUtils.isRegionRestricted() ? (isCn ? R.drawable.main_autoloop_2_cn : R.drawable.main_autoloop_2_cn_1)
                        : R.drawable.main_autoloop_2,
                isCn ? R.drawable.main_autoloop_3_cn : R.drawable.main_autoloop_3,
                isCn ? R.drawable.main_autoloop_4_cn : R.drawable.main_autoloop_4
        };

        hasNotch = NotchHelper.hasNotch();
        if (hasNotch) {
            notchHeight = NotchHelper.getNotchHeight();
        }

    }

    /**
     * Draws a random entry from the cache. If an entry equal to it by equals is already in items,
     * it draws again by recursion, so duplicates are never added.
     */
    public final void addUniqueItem() {
        ResourceEntry re = BitmapCache.getInstance().getRandomEntry();
        if (this.items.contains(re)) {
            addUniqueItem();
        } else {
            this.items.add(re);
        }
    }

    public void clickItem(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position, items.get(position));
        }
    }

    @Override
    public int getCount() {
        // The page count comes from drawableIds, which has four elements, not from items.
        return drawableIds.length;
    }

    @Override
    public AutoLoopViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AutoLoopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_loop_adapter_item_lay, parent, false));
    }

    /**
     * Page 1 is the promo page and shows only its picture. The other pages also show their entry's
     * preview, on alternating sides. The notch view keeps the content below the notch.
     */
    @Override
    public void onBindViewHolder(AutoLoopViewHolder holder, int position) {
        holder.backgroundImage.setImageResource(drawableIds[position]);
        holder.notchView.getLayoutParams().height = notchHeight;
        boolean promo = position == 1;
        // Example: positions 0 and 2 get the start card, position 3 gets the end card, and
        // position 1 gets neither.
        boolean atStart = position % 2 == 0;
        holder.resourceStartCard.setVisibility(!promo && atStart ? View.VISIBLE : View.GONE);
        holder.resourceEndCard.setVisibility(!promo && !atStart ? View.VISIBLE : View.GONE);
        if (!promo) {
            // Only the visible card's image is requested, and the hidden card's image is not
            // cleared.
            loadBitmap(position, atStart ? holder.resourceStartImage : holder.resourceEndImage);
        }
        // The lambda captures position, so a tap reports the page this holder was last bound to.
        holder.view.setOnClickListener(v -> clickItem(position, v));
    }

    public static class AutoLoopViewHolder extends RecyclePagerAdapter.ViewHolder {

        public ImageView backgroundImage;
        public ImageView resourceEndImage;
        public ImageView resourceStartImage;
        public View resourceEndCard;
        public View resourceStartCard;
        public View notchView;

        public AutoLoopViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.auto_loop_item_bg_iv);
            resourceEndImage = itemView.findViewById(R.id.auto_loop_item_resource_end_iv);
            resourceStartImage = itemView.findViewById(R.id.auto_loop_item_resource_start_iv);
            resourceEndCard = itemView.findViewById(R.id.auto_loop_item_resource_end_cv);
            resourceStartCard = itemView.findViewById(R.id.auto_loop_item_resource_start_cv);
            notchView = itemView.findViewById(R.id.auto_loop_item_notch_v);
        }

    }

    /**
     * Holds the last decoded preview for pages 0, 2 and 3. Page 1 has no field because it never
     * loads a preview. Each field is written on a pool thread and read on the main thread.
     */
    public Bitmap firstBitmap;
    public Bitmap thirdBitmap;
    public Bitmap fourthBitmap;

    /**
     * The entry is read inside the task on a pool thread. The local preview file is used when its
     * path is non-empty and the file exists. Otherwise the entry's asset URI is resolved to a
     * cache path and opened. Any exception is printed and the image view is left as it was.
     */
    public final void loadBitmap(int position, ImageView imageView) {
        final Runnable task = () -> {
            try {
                ResourceEntry entry = items.get(position);
                String path = "";
                if (entry != null) {
                    path = ActivityHelper.getSvgPreviewPath(entry.fileName);
                }
                InputStream is;
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    is = new FileInputStream(path);
                } else {
                    path = ActivityHelper.buildAssetUri(entry);
                    is = new FileInputStream(CachePathResolver.resolve(path));
                }
                // The bitmap is stored in this page's field before the main-thread post reads it.
                // If decodeStream returns null, the posted call clears the image. Any position
                // other than 0, 2 or 3 decodes nothing.
                if (position == 0) {
                    firstBitmap =  BitmapFactory.decodeStream(is);
                    AppExecutors.mainHandler.post(() -> {imageView.setImageBitmap(firstBitmap);});
                } else if (position == 2) {
                    thirdBitmap =  BitmapFactory.decodeStream(is);
                    AppExecutors.mainHandler.post(() -> {imageView.setImageBitmap(thirdBitmap);});
                } else if (position == 3) {
                    fourthBitmap =  BitmapFactory.decodeStream(is);
                    AppExecutors.mainHandler.post(() -> {imageView.setImageBitmap(fourthBitmap);});
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        AppExecutors.threadPool.execute(task);
    }

}
