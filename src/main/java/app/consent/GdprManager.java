/*
 * Decides whether a "consent required" flag should be set and stores it as an int in the
 * preferences file "gdpr_sp". A device counts as matching when any of three country sources is in
 * euCountryCodes: the default locale, the SIM or network country from TelephonyManager, or
 * Analytics2's system country. initState loads the stored flags into the nullable statics,
 * re-detects the country only in the main process, and then calls updateConsentState.
 * saveConsentRequired is the only method here that writes the flag, and it writes only when the
 * value changes.
 */
package app.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

import app.analytics.Analytics2;
import app.prefs.PrefsHelper;

import java.util.Locale;

public class GdprManager {
    /**
     * Matching is exact after the input is upper-cased, so "gb" matches "GB" but a three-letter
     * code such as "GBR" never does.
     */
    public static final String[] euCountryCodes = {
            "AT", "BE", "BG", "CY", "CZ", "DK", "EE", "FI", "DE", "HR", "FR", "GR", "HU",
            "IE", "IS", "IT", "LI", "LV", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "GB"};

    private static final String PREF_NAME = "gdpr_sp";

    private static final String KEY_GDPR_USER_STATE = "GdprUserState";

    private static final String KEY_GRANTED_STATE = "GrantedState";

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Null means nothing is stored (the pref read -1); true and false mirror the stored 1 and 0.
     */
    public static Boolean gdprUserState = null;

    /**
     * Uses the same null/true/false mapping as gdprUserState, but it is only assigned in
     * initState, from the stored int.
     */
    public static Boolean grantedState = null;


    public enum ConsentState {
        UNKNOWN(0),
        TO_BE_CONFIRMED(1),
        ACCEPTED(2),
        DECLINED(3);

        ConsentState(int value) {}
    }

    static {
        ConsentState initialState = ConsentState.UNKNOWN;
    }

    public static void initState() {
        // -1 is the default for an absent key, and any stored value other than 0 or 1 also ends up
        // as null.
        int gdprUserState = PrefsHelper.getInt(PREF_NAME, KEY_GDPR_USER_STATE, -1);
        if (gdprUserState == 1) {
            GdprManager.gdprUserState = true;
        } else if (gdprUserState == 0) {
            GdprManager.gdprUserState = false;
        } else {
            GdprManager.gdprUserState = null;
        }

        int grantedState = PrefsHelper.getInt(PREF_NAME, KEY_GRANTED_STATE, -1);
        if (grantedState == 1) {
            GdprManager.grantedState = true;
        } else if (grantedState == 0) {
            GdprManager.grantedState = false;
        } else {
            GdprManager.grantedState = null;
        }

        // Computed once and cached in a static. It is true when the process name is empty or
        // equals the package name, so later calls skip the lookup.
        if (BaseApplication.initialized == null) {
            BaseApplication.initialized = TextUtils.isEmpty(BaseApplication.getProcessName()) || TextUtils.equals(BaseApplication.getProcessName(), BaseApplication.instance.getPackageName());
        }

        // Only the main process re-detects and saves; other processes keep whatever the
        // preferences held.
        if (BaseApplication.initialized) {
            String country = Locale.getDefault().getCountry();
            boolean consentRequired = isEuCountry(country);
            // A locale match saves true at once. Otherwise the SIM or network country decides, and
            // that path can save false. An empty code from getCountryCode never matches.
            if (consentRequired) {
                saveConsentRequired(true);
            }
            else {
                consentRequired = isEuCountry(getCountryCode());
                saveConsentRequired(consentRequired);
            }

            // Runs after the branch above, so it can still turn the flag to true. For example,
            // locale "US", no SIM and system country "DE" first saves false, then true.
            if (isEuCountry(Analytics2.getSystemCountry())) {
                saveConsentRequired(true);
            }
        }

        // Reached in every process, even when nothing was re-detected.
        updateConsentState();
    }

    /**
     * Checks the same three sources without storing anything. The order is locale, then system
     * country, then SIM or network, and it returns at the first match.
     */
    public static boolean isInEu() {
        boolean consentRequired = false;
        String country = Locale.getDefault().getCountry();
        consentRequired = isEuCountry(country);
        if (consentRequired) {
            return true;
        }

        if (isEuCountry(Analytics2.getSystemCountry())) {
            return true;
        }

        return isEuCountry(getCountryCode());
    }

    // The resulting consent state is only computed, not stored.
    public static void updateConsentState() {
        if (gdprUserState == null) {
            ConsentState consentState = ConsentState.UNKNOWN;
        }
        else if (gdprUserState) {
            if (grantedState == null) {
                ConsentState consentState = ConsentState.TO_BE_CONFIRMED;
            }
            else if (grantedState) {
                ConsentState consentState = ConsentState.ACCEPTED;
            }
            else {
                ConsentState consentState = ConsentState.DECLINED;
            }
        }
        else {
            ConsentState consentState = ConsentState.ACCEPTED;
        }
    }

    /**
     * country must be non-null, because toUpperCase is called on it before the loop. Locale.ROOT
     * keeps the upper-casing independent of the device language.
     */
    public static boolean isEuCountry(String country) {
        country = country.toUpperCase(Locale.ROOT);
        for (String eu : euCountryCodes) {
            if (TextUtils.equals(country, eu)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the SIM country over the network country and trims whichever it returns. Returns ""
     * when there is no TelephonyManager or both values are empty.
     */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso().trim();
            }
            if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                return tm.getNetworkCountryIso().trim();
            }
        }
        return "";
    }

    public static void saveConsentRequired(boolean consent) {
        // Skips the preference write and the recompute when the same value is already held.
        // Repeated calls in initState therefore write at most once per change.
        if (gdprUserState==null || gdprUserState != consent) {
            gdprUserState = consent;
            PrefsHelper.putInt(PREF_NAME, KEY_GDPR_USER_STATE, gdprUserState?1:0);
            updateConsentState();
        }
    }
}
