// Stand-in for the Huawei native ad video controller: the stand-in native ad is an image ad, so it
// has no video and the lifecycle listener is only kept.
package com.huawei.hms.ads;

public final class VideoOperator {
    private final boolean hasVideo;
    private VideoLifecycleListener videoLifecycleListener;

    public VideoOperator(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
        this.videoLifecycleListener = listener;
    }

    public interface VideoLifecycleListener {
        void onVideoStart();

        void onVideoPlay();

        void onVideoEnd();
    }
}
