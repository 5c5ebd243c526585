/*
 * Lazily created singleton holding a bitmap hand-off slot and the catalogue list. getEntries scans
 * each folder in Catalog.categories once and caches one ResourceEntry per file. getRandomEntry and
 * getFirstEntry both read from that cached list. getInstance and getEntries are synchronized, so
 * the scan runs only once even with concurrent callers. The bitmap field has no locking, and its
 * handover depends on the set-then-open order.
 */
package app.data.cache;

import android.graphics.Bitmap;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

import app.catalog.Catalog;
import app.main.model.ResourceEntry;
import app.paint.util.PaintUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Process-wide hand-offs: the camera picture on its way to the paint screen, and the catalogue
 * entries the banner and the task centre pick from.
 */
public class BitmapCache {
    public static BitmapCache instance;

    /**
     * Set by the camera screens just before they open the next screen, which reads it.
     */
    public Bitmap bitmap;

    /**
     * Built on first use. The same instances are handed out every time, because callers compare
     * entries by reference.
     */
    public List<ResourceEntry> entries;
    /**
     * One shared generator, so repeated getRandomEntry calls continue a single random sequence.
     */
    public final Random random = new Random();

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public synchronized List<ResourceEntry> getEntries() {
        if (entries == null) {
            List<ResourceEntry> list = new ArrayList<>();
            for (String category : Catalog.categories) {
                try {
                    // A folder that throws is skipped while the others are still added. Because
                    // the result is cached, a folder missed once stays missing for the life of the
                    // process.
                    String[] names = BaseApplication.instance.getAssets().list(category);
                    if (names == null) {
                        continue;
                    }
                    for (String name : names) {
                        list.add(new ResourceEntry(name, category));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            entries = list;
        }
        return entries;
    }

    /**
     * Null when the catalogue holds no picture outside Pro. The banner opens its entries without
     * the unlock gate, so a Pro picture (price kind 3) is never drawn.
     */
    public ResourceEntry getRandomEntry() {
        List<ResourceEntry> list = new ArrayList<>();
        for (ResourceEntry entry : getEntries()) {
            // Filters on every call, so the result reflects the cached list. For example, 10
            // entries with 2 of price kind 3 leave 8 candidates and a nextInt(8) draw.
            if (PaintUtils.getTypeCode(entry.fileName) != 3) {
                list.add(entry);
            }
        }
        // nextInt needs a positive bound, which is why the empty case is checked first.
        return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
    }

    /**
     * The first entry follows Catalog.categories order, then the order in which the asset listing
     * returns names.
     */
    public ResourceEntry getFirstEntry() {
        List<ResourceEntry> list = getEntries();
        return list.isEmpty() ? null : list.get(0);
    }
}
