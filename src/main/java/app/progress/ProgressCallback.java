/*
 * Maps each paint mode to a number and hands off to start. start asks VideoGenerator to build the
 * video and turns its success or failure callback into the listener's single onComplete. The
 * listener is also passed straight to VideoGenerator.
 */
package app.progress;

import app.base.media.video.VideoGenerator;

/**
 * Brings a painting's time-lapse (DorroFen/<name>-<type>.mp4) up to date when the user leaves
 * the picture, so the finished dialog can play it at once. One entry point per paint mode.
 * Jobs run on the serial executor after the export the screen has just queued there, so the
 * png they start from is already written. The listener may be null and is called on the main
 * thread.
 */
public class ProgressCallback {

    public interface Progress {
        void onProgress(int percent);
    }

    public interface Listener extends Progress {
        void onComplete();
    }

    /**
     * Free normal painting (mode 0).
     */
    public static void updateFreeNormalVideo(String filePath, Listener l) {
        start(filePath, 0, l);
    }

    /**
     * Free SVG painting (mode 2).
     */
    public static void updateFreeSvgVideo(String filePath, Listener l) {
        start(filePath, 2, l);
    }

    /**
     * Number painting (mode 1).
     */
    public static void updateNumberVideo(String svgPath, Listener l) {
        start(svgPath, 1, l);
    }

    /**
     * Timing painting (mode 3).
     */
    public static void updateTimingVideo(String resPath, Listener l) {
        start(resPath, 3, l);
    }

    /**
     * Success and failure end the same way, so the caller cannot tell them apart and the failure
     * code is dropped; with a null listener no callback object is made.
     */
    public static void start(final String path, final int paintType, final Listener l) {
        // Nothing saved yet, or the video is newer than the picture: the listener only hears the end
        VideoGenerator.generate(path, paintType, l, l == null ? null : new VideoGenerator.Callback() {
            @Override
            public void onSuccess() {
                l.onComplete();
            }

            @Override
            public void onFailure(int code) {
                l.onComplete();
            }
        });
    }
}
