// Stand-in for a Huawei native ad image: wraps the drawable that the native ad templates show.
package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;

public final class Image {
    private final Drawable drawable;

    public Image(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
