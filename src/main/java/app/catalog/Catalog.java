/*
 * Holds app-wide constants that are computed once, when the class loads: the category labels, the
 * screen size, a scale factor based on width, and two arrays of product IDs. getProducts picks
 * between the two arrays using PaintUtils.isChinaSim(). BaseApplication.instance and NotchHelper
 * are read during class loading, so this class can only be used first after they are ready.
 */
package app.catalog;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

import app.paint.util.NotchHelper;
import app.paint.util.PaintUtils;

public class Catalog {
    public static final String[] categories = {
            "People", "Wallpapers", "Love", "Objects", "Animals",
            "Flowers", "Mandala", "Transportation", "Food", "Forkids","Culture", "Others"
    };
    /**
     * Scale is 1.3 at a screen width of 1440 px and changes in step with width; for example, 1080
     * px gives 1080 * 1.3 / 1440 = 0.975.
     */
    public static final float scale = NotchHelper.getScreenWidth() * 1.3f / 1440;
    public static final int screenWidth = NotchHelper.getScreenWidth();
    public static final int screenHeight = NotchHelper.getScreenHeight();

    public static final String[] vipProductIds;

    public static final String[] subProductIds;

    static {
        float density = BaseApplication.instance.getResources().getDisplayMetrics().density;
        vipProductIds = new String[]{
                "fly.coloraxy.art.paint.pixel.huawei.vip.month1",
                "fly.coloraxy.art.paint.pixel.huawei.vip.month3",
                "fly.coloraxy.art.paint.pixel.huawei.vip.year1",
        };
        subProductIds = new String[]{
                "fly.coloraxy.art.paint.pixel.huawei.sub.month1.cn",
                "fly.coloraxy.art.paint.pixel.huawei.vip.month3.cn",
                "fly.coloraxy.art.paint.pixel.huawei.sub1.year1.cn"
        };
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes it for every
     * later caller.
     */
    public static String[] getProducts() {
        return PaintUtils.isChinaSim() ? subProductIds : vipProductIds;
    }
}
