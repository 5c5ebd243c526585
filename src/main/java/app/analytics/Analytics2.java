/*
 * Gathers static helpers that share no state except options, which every logging call reads to
 * decide which back-end gets an event. Daily features compare a stored date string with
 * PaintUtils.getTodayDate, so a value written on an earlier day reads as not done, or as zero,
 * today. Ad decisions chain the subscription flag, the policy dialog, reward-video items, the
 * interstitial interval and a remote-config chance. Purchase checks verify each owned purchase's
 * signature against the embedded key before parsing it, then judge the first entry whose product
 * matches.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.microsoft.appcenter.analytics.Analytics;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.ads.AdConfig;
import app.ads.huawei.AdManager;
import app.base.media.GlideApp;
import app.base.media.GlideRequests;
import app.camera.edit.storage.ActivityHelper;
import app.catalog.Catalog;
import app.config.RemoteConfigManager;
import app.consent.GdprManager;
import app.paint.util.PaintUtils;
import app.prefs.PrefsHelper;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The app's static helpers: event logging (Flurry and AppCenter), daily task flags and ad-coin
 * claims, language, saved colour swatches, region and consent checks, ad gating, Glide requests
 * and the IAP purchase checks.
 */
public class Analytics2 {

    /**
     * Which back-ends receive events.
     */
    public static class Options {
        public boolean flurry = true;
        public boolean appCenter = true;
    }

    /**
     * Read on every logging call and replaced as a whole by init, so a process that never calls
     * init logs to both back-ends.
     */
    public static Options options = defaultOptions();

    public static Options defaultOptions() {
        return new Options();
    }

    /**
     * Called once at start-up, before Flurry and AppCenter are started.
     */
    public static void init(Application application, Options o) {
        // Keeps the caller's object itself, so later changes to its fields take effect on the next
        // event; o must not be null, since every logging call reads its fields.
        options = o;
    }

    // ========== Events ==========

    /**
     * kv holds alternating keys and values; a trailing key without a value gets "".
     */
    public static Map<String, String> toParams(String[] kv) {
        // Example: {"level", "3", "mode"} gives level=3 and mode=""; a repeated key keeps its last
        // value, and a null array gives an empty map.
        Map<String, String> params = new HashMap<>();
        if (kv != null) {
            for (int i = 0; i < kv.length; i += 2) {
                params.put(kv[i], i + 1 < kv.length ? kv[i + 1] : "");
            }
        }
        return params;
    }

    /**
     * Flurry. Callers log each event twice in a row, once here and once through trackEvent.
     */
    public static void logEvent(String event, String... kv) {
        if (options.flurry) {
            FlurryAgent.logEvent(event, toParams(kv));
        }
    }

    /**
     * AppCenter Analytics.
     */
    public static void trackEvent(String event, String... kv) {
        if (options.appCenter) {
            Analytics.trackEvent(event, toParams(kv));
        }
    }

    // Names some callers use for trackEvent.
    public static void reportEvent(String event, String... kv) { trackEvent(event, kv); }

    public static void logEventRemote(String event, String... kv) { trackEvent(event, kv); }

    /**
     * A map event is logged by a single call, so it goes to both back-ends.
     */
    public static void logEventParams(String event, Map<String, String> params) {
        if (options.flurry) {
            FlurryAgent.logEvent(event, params);
        }
        if (options.appCenter) {
            Analytics.trackEvent(event, params);
        }
    }

    // ========== Daily tasks and ad coins ==========

    /**
     * Task-centre tasks are daily: a task counts as done only on the day it was marked.
     */
    public static boolean isTaskDone(String task) {
        // The stored value is the date the task was marked, not a flag; a missing value or one
        // from an earlier day differs from today's date, so tasks reset at the day change without
        // anything being cleared.
        return PaintUtils.getTodayDate().equals(PrefsHelper.getString("sp_filename_task", task, ""));
    }

    public static void setTaskDone(String task, boolean done) {
        if (done) {
            // Marking writes today's date under the task's own key; unmarking removes the key, so
            // isTaskDone sees its default again.
            PrefsHelper.putString("sp_filename_task", task, PaintUtils.getTodayDate());
        } else {
            PrefsHelper.remove("sp_filename_task", task);
        }
    }

    /**
     * How many "watch a video for coins" rewards were claimed today; a new day starts at 0.
     */
    public static int getAdsCoinClaimCount() {
        // Day and count live under separate keys in the coin file; the stored count only counts
        // while the stored day is today.
        String day = PrefsHelper.getString("sp_filename_coin", "sp_key_ads_coin_claim_day", "");
        if (!PaintUtils.getTodayDate().equals(day)) {
            return 0;
        }
        return PrefsHelper.getInt("sp_filename_coin", "sp_key_ads_coin_claim_count", 0);
    }

    public static void increaseAdsCoinClaimCount() {
        // Builds on the day-checked count, so the first claim after the day change stores 1 rather
        // than yesterday's count plus one: day yesterday with count 3 gives 0 + 1 = 1. Both keys
        // are rewritten on every claim, so the day always belongs to the count.
        int count = getAdsCoinClaimCount() + 1;
        PrefsHelper.putString("sp_filename_coin", "sp_key_ads_coin_claim_day", PaintUtils.getTodayDate());
        PrefsHelper.putInt("sp_filename_coin", "sp_key_ads_coin_claim_count", count);
    }

    /**
     * Tells the user the reward video could not be shown, so no reward was given.
     */
    public static void showRewardFailed(Activity activity) {
        Toast.makeText(activity, R.string.network_error_title_str, Toast.LENGTH_SHORT).show();
    }

    // ========== Language ==========

    /**
     * Language codes of the language list, as tags; 17 is unused.
     */
    public static final String[] languageTags = {
            "en", "ar", "de", "es", "fr", "hi", "id", "it", "ja", "ko", "nl", "pt", "ru", "th",
            "tr", "vi", "zh-CN", "", "zh-TW"};

    /**
     * An unknown code gives the system locale.
     */
    public static Locale localeOf(int code) {
        // Index into languageTags; negatives, indices past the end and the blank entry all fall
        // through, so -1 from currentLanguage and 17 both give the system locale. Example: 16
        // gives language zh with country CN.
        if (code >= 0 && code < languageTags.length && !TextUtils.isEmpty(languageTags[code])) {
            return Locale.forLanguageTag(languageTags[code]);
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * The country only counts for languages that name one (the two Chinese scripts).
     */
    public static boolean isCurrentLanguage(Context context, int code) {
        Locale current = context.getResources().getConfiguration().locale;
        Locale wanted = localeOf(code);
        // Example: code 0 (en) matches en-US and en-GB alike, while 18 (zh-TW) needs country TW,
        // so a zh-CN configuration does not match it. A code that falls back to the system locale
        // also needs that locale's country when it has one.
        return current.getLanguage().equals(wanted.getLanguage())
                && (TextUtils.isEmpty(wanted.getCountry()) || wanted.getCountry().equals(current.getCountry()));
    }

    /**
     * Applies to the given context and to the application context, so later screens and
     * application-context strings follow too.
     */
    public static void applyLanguage(Context context, int code) {
        Locale locale = localeOf(code);
        setLocale(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        // Skipped when there is no application context or the caller passed it, so the same
        // resources are not updated twice.
        if (appContext != null && appContext != context) {
            setLocale(appContext.getResources(), locale);
        }
    }

    public static void setLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // Edits the live configuration object and pushes it back with the current display metrics,
        // so resource lookups made afterwards use the new locale.
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The stored language code, -1 when none was chosen.
     */
    public static int currentLanguage() {
        return PrefsHelper.getInt("sp_key_language_code", -1);
    }

    // ========== Saved colour swatches ==========

    public static int getIntPref(Context context, String key, Integer def) {
        // Opens the same file name as PrefsHelper.DEFAULT_FILE directly through the context. def
        // is unboxed, so passing null throws NullPointerException instead of yielding a default.
        return context.getSharedPreferences(PrefsHelper.DEFAULT_FILE, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void putIntPref(Context context, String key, int value) {
        // apply writes to disk in the background, while a read right after already sees the new
        // value.
        context.getSharedPreferences(PrefsHelper.DEFAULT_FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    // ========== Region, consent and ads ==========

    /**
     * China by locale country or by SIM country.
     */
    public static boolean isChinaRegion() {
        // Either signal is enough: a device with a foreign locale but a Chinese SIM, or the
        // reverse, still counts as China.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry()) || PaintUtils.isChinaSim();
    }

    /**
     * The consent region state GdprManager stored at start-up; def while it is unknown.
     */
    public static boolean isConsentRequired(boolean def) {
        Boolean required = GdprManager.gdprUserState;
        return required != null ? required : def;
    }

    /**
     * Country of the device's own locale, which the in-app language switch does not change; "" if
     * it has none.
     */
    public static String getSystemCountry() {
        String country = Resources.getSystem().getConfiguration().locale.getCountry();
        return country == null ? "" : country;
    }

    /**
     * Ads may be requested: no subscription, and the policy was accepted or is not needed.
     */
    public static boolean isAdAllowed() {
        // Both conditions are read on every call, so buying a subscription or accepting the policy
        // affects the next ad request without a restart.
        return !AdConfig.getInstance().isSubscribed() && !ActivityHelper.shouldShowPolicyDialog();
    }

    /**
     * Whether opening this picture should request an interstitial: not for a reward-video item
     * (the user has just watched one), not within the remote-config interval since the last paint
     * interstitial, and then with the remote-config chance in percent.
     */
    public static boolean isAdNeeded(String paintPath) {
        // Checks run cheapest first; the random draw happens only when the picture and the
        // interval both allow an ad.
        if (PaintUtils.isRewardVideoItem(PaintUtils.getBaseName(paintPath))) {
            return false;
        }
        if (!AdManager.getInstance().canShowInterstitialAgain()) {
            return false;
        }
        // nextInt(100) yields 0 to 99, so the default 89 requests an ad 89 times in 100; a remote
        // value of 100 or more always requests one, and 0 or less never does.
        long chance = RemoteConfigManager.getInstance().getLong("ads_show_random", 89L);
        return new Random().nextInt(100) < chance;
    }

    /**
     * The library tabs: "All" (every folder), then one per asset folder, in the order of the tab
     * titles. A new ArrayList, as some callers cast to it.
     */
    public static List<String> getCategories() {
        // Copied into a new list because Arrays.asList has a fixed size and add would throw;
        // prepending "All" shifts every folder one place, so Catalog.categories[k] is tab k + 1.
        List<String> tabs = new ArrayList<>(Arrays.asList(Catalog.categories));
        tabs.add(0, "All");
        return tabs;
    }

    // ========== Glide ==========

    /**
     * Glide requests through the app module (GlideApp, generated from PaintGlideModule).
     */
    public static GlideRequests imageRequests(Context context) {
        // Glide ties requests to the lifecycle of what is passed in, so the overload chosen
        // decides when loads are paused or cleared.
        return GlideApp.with(context);
    }

    public static GlideRequests imageRequests(Fragment fragment) {
        return GlideApp.with(fragment);
    }

    public static GlideRequests imageRequests(View view) {
        return GlideApp.with(view);
    }

    // ========== In-app purchases ==========

    /**
     * The app's IAP public key (Base64 X.509 RSA), used to check purchase data signatures.
     */
    public static final String IAP_PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAkEFuSCkDThWNfRCpdobdxdt3Jn2rUfh7NxukASLwmT/QGamcSMnWbIylfks75eiwcogDJAxhGSJ3lK2Hx8vTEmBPKzXbADTCvnWr9/QUGHNWmd7ZAI5fktmoe0n00tNSt0jAZLtULc+i39oHPEELb5hR3f/VTpIdWirjoB/M3vK2B+53g7wcwZ1fQ+SYbESpu/sS1ORYi9DnNKRJnT7v/jgs/JjnW0FOHl4EN4KEEAxGx/8aRn9vPeTA3PV5pj+P84LoQ0qaD0ImTwmV8G42eCVP8DvZea2e/FGlynGq1f7rxrlRzrQxAXwWWEDIC9jAPnMYyEXQ98Lql0uI5B7QmvZxy1WPJhRLIALCJXT2j1xElyTr9Pjmk5TBxZVYrwAyrsXzdqNVof+5gMO66K+GjzSSfl/arJFUGuPsKRKptmHeZBZokg/YXMHizZee3GyPwBbVyrQL4qG02NV1GgVx9sM5w9uURxm9Gbao0+YYpVDkFlJq12ug/bpqd/4mBlYTAgMBAAE=";

    /**
     * SHA256WithRSA check of the Base64 signature over the UTF-8 purchase data. Any failure,
     * including a malformed key or signature, counts as not verified.
     */
    public static boolean verifySignature(String content, String sign, String publicKey) {
        // Empty input of any kind is rejected before any key or signature work.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key is rebuilt from Base64 on every call; decoding or key errors land in the
            // catch below and give false.
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("Analytics2", "verifySignature failed: " + e);
            return false;
        }
    }

    /**
     * True when the owned purchases hold a signed, still valid subscription to productId.
     * Entries whose signature does not verify are skipped.
     */
    public static boolean isProductOwned(OwnedPurchasesResult result, String productId) {
        // A result without data or without signatures means nothing is owned.
        if (result == null || result.getInAppPurchaseDataList() == null || result.getInAppSignature() == null) {
            return false;
        }
        List<String> dataList = result.getInAppPurchaseDataList();
        List<String> signatures = result.getInAppSignature();
        // Data and signatures are paired by index; if one list is longer, its extra entries are
        // ignored.
        for (int i = 0; i < dataList.size() && i < signatures.size(); i++) {
            String data = dataList.get(i);
            if (!verifySignature(data, signatures.get(i), IAP_PUBLIC_KEY)) {
                continue;
            }
            try {
                InAppPurchaseData purchase = new InAppPurchaseData(data);
                // The first verified entry for productId decides: its isSubValid is returned even
                // when false, and later entries are not looked at.
                if (TextUtils.equals(productId, purchase.getProductId())) {
                    return purchase.isSubValid();
                }
            } catch (JSONException e) {
                // Data that cannot be parsed is logged and skipped, and the loop goes on to the
                // next entry.
                Log.e("Analytics2", "isProductOwned: bad purchase data: " + e);
            }
        }
        return false;
    }

    /**
     * Opens the step the user has to take (sign in, agree, pay) when the status offers one; the
     * result comes back to the activity's onActivityResult with requestCode.
     */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
        // With nothing to show it returns at once, so onActivityResult is not called for
        // requestCode.
        if (status == null || !status.hasResolution()) {
            return;
        }
        try {
            status.startResolutionForResult(activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            // A failed launch is only logged; the activity receives no result for requestCode.
            Log.e("Analytics2", "startResolutionForResult failed: " + e);
        }
    }
}
