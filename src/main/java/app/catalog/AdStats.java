/*
 * Static wall-clock timestamps and flags shared by the ad listeners, the session callbacks and the
 * screens. Nothing in this class reads or writes them, so every rule about their meaning lives in
 * the code that sets and compares them.
 */
package app.catalog;

/**
 * In-memory ad and session timestamps (wall-clock ms) and flags, shared across screens. Not
 * persisted: the one-second comparisons only make sense within one process.
 */
public class AdStats {
    // Interstitial closed / opened, as each ad listener records them.
    public static long closedTime;
    /**
     * Like every field here, it starts at 0 or false when the process starts and is never reset by
     * this class.
     */
    public static long lastClosedTime;
    public static long lastAdClosedTime;
    public static long openedTime;
    public static long lastOpenedTime;
    public static long lastAdOpenedTime;

    // Reward video.
    public static long rewardOpenedTime;
    public static long rewardClosedTime;
    public static long rewardEarnedTime;

    // Read by the session callbacks to skip a session start or end caused by an ad.
    public static long lastStartA;
    public static long lastStartB;
    public static long lastStartC;
    public static long lastEndA;
    public static long lastEndB;
    public static long sessionEndTime;

    // Ad-coin offer shown at session start; the library badge skips itself once after it.
    public static boolean adsCoinDialogShown;
    /**
     * Set together with adsCoinDialogShown so that the library badge can skip one showing.
     */
    public static boolean adsBonusSuppressed;
    public static long lastAdsBonusTime;

    public static boolean suppressInterstitial;

    // The open picture is a reward-video item; the timed painting screen sets the second.
    public static boolean rewardVideoItem;
    public static boolean rewardVideoTimingItem;
}
