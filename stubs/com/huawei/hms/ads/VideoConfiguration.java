// Stand-in for the Huawei ads video options: holds the start-muted choice the app makes.
package com.huawei.hms.ads;

public final class VideoConfiguration {
    private final boolean startMuted;

    private VideoConfiguration(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(startMuted);
        }
    }
}
