// Stand-in for the Huawei native ad dislike listener: called when the user closes a native ad.
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
    void onAdDisliked();
}
