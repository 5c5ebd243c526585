// Stand-in for a Huawei native ad's main media: the image that MediaView shows.
package com.huawei.hms.ads.nativead;

import android.graphics.drawable.Drawable;

public final class MediaContent {
    private final Drawable image;

    MediaContent(Drawable image) {
        this.image = image;
    }

    Drawable getImage() {
        return image;
    }
}
