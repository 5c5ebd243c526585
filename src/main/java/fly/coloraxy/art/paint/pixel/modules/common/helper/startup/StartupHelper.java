/*
 * Static entry points the splash calls when its video ends. One reads whether policy consent is
 * still pending; the other lets MainActivity choose and show its start-up dialog.
 */
package fly.coloraxy.art.paint.pixel.modules.common.helper.startup;

import fly.coloraxy.art.paint.pixel.modules.main.MainActivity;

import app.camera.edit.storage.ActivityHelper;

/**
 * What the splash video does when it ends: the policy consent comes first, else the start-up
 * dialogs of MainActivity.
 */
public class StartupHelper {

    /**
     * True until the user has accepted the policy, where consent is required.
     */
    public static boolean needsPolicyAgreement() {
        // Delegates entirely to ActivityHelper; nothing is cached here.
        return ActivityHelper.shouldShowPolicyDialog();
    }

    /**
     * Shows at most one start-up dialog (rate alert, Instagram guide or interstitial). True when
     * the guide or an interstitial was shown. The splash passes false for force; the choice is
     * MainActivity.showStartupDialogs' own either way.
     */
    public static boolean showStartupPrompt(MainActivity activity, boolean force) {
        return activity.showStartupDialogs();
    }
}
