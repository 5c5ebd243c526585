/*
 * Holds a static instance slot and the upgrade hook. onAppUpdated deletes the SvgPreview folder
 * under PaintUtils.getAppDir() so that stale rendered previews are rebuilt on demand.
 */
package app.config;

import app.paint.util.PaintUtils;

/**
 * Launch and upgrade config. BaseApplication creates the instance at launch and queues
 * onAppUpdated when the stored version code changes.
 */
public class ConfigManager {
    /**
     * Nothing in this class assigns it. It stays null until outside code does.
     */
    public static ConfigManager instance;

    /**
     * Drops the SvgPreview images rendered from the previous version's assets; each is rendered
     * again the next time it is shown.
     */
    public static void onAppUpdated() {
        PaintUtils.deleteDirectory(PaintUtils.getAppDir() + "/SvgPreview");
    }
}
