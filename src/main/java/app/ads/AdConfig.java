/*
 * Answers every pro and no-ads question from one boolean in the default preferences file, read
 * fresh on each call. Callers go through the single shared instance and never hold a copy of the
 * state. init only opens that file ahead of the first read.
 */
package app.ads;

import app.prefs.PrefsHelper;

/**
 * The pro / no-ads switch. Every getter reads the one subscription flag that BillingManager and
 * the subscribe screen write, so a change is seen at once and nothing else can grant it.
 */
public class AdConfig {
    public static AdConfig instance;

    /**
     * Created on the first call and reused afterwards; it holds no state of its own.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Opens the default prefs file early, so its load from disk has started before the first
     * check needs it.
     */
    public void init() {
        PrefsHelper.prefs(PrefsHelper.DEFAULT_FILE);
    }

    /**
     * Read each time rather than cached: BillingManager compares it with the new state before
     * writing.
     */
    public boolean isSubscribed() {
        return PrefsHelper.getBoolean("sp_key_is_subscribed", false);
    }

    // The names the callers use for the same flag.
    public boolean isPro() { return isSubscribed(); }

    public boolean isProUser() { return isSubscribed(); }

    public boolean isNoAds() { return isSubscribed(); }

    public boolean isAdsDisabled() { return isSubscribed(); }
}
