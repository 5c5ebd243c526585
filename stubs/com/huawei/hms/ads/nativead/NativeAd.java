// Stand-in for a Huawei native ad: a test ad made by the stand-in loader, with a title, a source,
// a call to action and one image (no video), which the app's native templates bind.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.VideoOperator;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    // A large image with text, the type the app's medium template shows.
    static final int CREATIVE_TYPE_LARGE_IMAGE = 3;

    private final String title;
    private final String adSource;
    private final String callToAction;
    private Image image;
    private final VideoOperator videoOperator = new VideoOperator(false);
    private DislikeAdListener dislikeAdListener;

    NativeAd(String title, String adSource, String callToAction, Image image) {
        this.title = title;
        this.adSource = adSource;
        this.callToAction = callToAction;
        this.image = image;
    }

    /**
     * This is always the large-image type here, whatever the ad, while the SDK reports each ad's
     * own creative type.
     */
    public int getCreativeType() {
        return CREATIVE_TYPE_LARGE_IMAGE;
    }

    public String getTitle() {
        return title;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public MediaContent getMediaContent() {
        return image == null ? null : new MediaContent(image.getDrawable());
    }

    public List<Image> getImages() {
        return image == null ? Collections.<Image>emptyList() : Collections.singletonList(image);
    }

    public VideoOperator getVideoOperator() {
        return videoOperator;
    }

    /**
     * The listener is only kept: nothing here calls onAdDisliked, which the SDK calls when the
     * user closes the ad.
     */
    public void setDislikeAdListener(DislikeAdListener listener) {
        this.dislikeAdListener = listener;
    }

    /** Drops the image and the listener; the ad is not shown again after this. */
    public void destroy() {
        image = null;
        dislikeAdListener = null;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
