// Stand-in for the Huawei native ad options: holds what the app asks for (choices position, video
// options, several images); the stand-in loader serves one image ad either way.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public final class NativeAdConfiguration {
    private final int choicesPosition;
    private final VideoConfiguration videoConfiguration;
    private final boolean requestMultiImages;

    private NativeAdConfiguration(Builder builder) {
        choicesPosition = builder.choicesPosition;
        videoConfiguration = builder.videoConfiguration;
        requestMultiImages = builder.requestMultiImages;
    }

    public static final class Builder {
        private int choicesPosition;
        private VideoConfiguration videoConfiguration;
        private boolean requestMultiImages;

        public Builder setChoicesPosition(int choicesPosition) {
            this.choicesPosition = choicesPosition;
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            this.requestMultiImages = requestMultiImages;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(this);
        }
    }
}
