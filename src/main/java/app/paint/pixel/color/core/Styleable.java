package app.paint.pixel.color.core;

import fly.coloraxy.art.paint.pixel.huawei.R;

/**
 * Attribute arrays of the custom views, taken from the generated R so the indexes the views read
 * follow res/values/attrs.xml.
 */
public class Styleable {
    /**
     * 0 coin, 1 icon, 2 number, 3 title.
     */
    public static final int[] BulbTipsItemView = R.styleable.BulbTipsItemView;
}
