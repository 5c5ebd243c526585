/*
 * Static wrappers around SharedPreferences. Each call opens the named file through the application
 * instance, or DEFAULT_FILE when no file is given, then reads or writes one key. Writes either
 * apply in the background or commit and return the result. The short get/put overloads forward to
 * the typed methods, and the compiler picks which one from the default or value type.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import fly.coloraxy.art.paint.pixel.framework.base.BaseApplication;

/**
 * Typed static access to SharedPreferences. Calls without a file name use the app's own
 * "ColoraxyHW_SP" file; the others open the named file. Puts apply in the background, except
 * commitInt/commitLong, whose callers need the result.
 */
public class PrefsHelper {
    public static final String DEFAULT_FILE = "ColoraxyHW_SP";

    /**
     * BaseApplication sets its instance before its first read, in attachBaseContext.
     */
    public static SharedPreferences prefs(String file) {
        // getSharedPreferences returns the same cached instance for the same name, so opening it
        // on every call does not reread the file.
        return BaseApplication.instance.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return getInt(DEFAULT_FILE, key, def);
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static void putInt(String key, int value) {
        putInt(DEFAULT_FILE, key, value);
    }

    public static void putInt(String file, String key, int value) {
        // apply updates the in-memory value at once and writes the file later, so a following get
        // already sees the new value.
        prefs(file).edit().putInt(key, value).apply();
    }

    public static boolean commitInt(String file, String key, int value) {
        // commit writes before returning and reports whether the write succeeded, so the caller
        // waits for the disk.
        return prefs(file).edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return getLong(DEFAULT_FILE, key, def);
    }

    public static long getLong(String file, String key, long def) {
        return prefs(file).getLong(key, def);
    }

    public static void putLong(String key, long value) {
        putLong(DEFAULT_FILE, key, value);
    }

    public static void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static boolean commitLong(String file, String key, long value) {
        return prefs(file).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(DEFAULT_FILE, key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(DEFAULT_FILE, key, value);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static void remove(String file, String key) {
        // Removing a key that is not there is no error.
        prefs(file).edit().remove(key).apply();
    }

    // get/put: short names used by MainActivity and RalvaTixActivity; the value type picks the
    // overload.
    public static boolean get(String key, boolean def) { return getBoolean(key, def); }

    public static int get(String key, int def) { return getInt(key, def); }

    public static long get(String key, long def) { return getLong(key, def); }

    public static int get(String file, String key, int def) { return getInt(file, key, def); }

    public static long get(String file, String key, long def) { return getLong(file, key, def); }

    public static void put(String key, boolean value) { putBoolean(key, value); }

    public static void put(String key, long value) { putLong(key, value); }

    public static void put(String file, String key, int value) { putInt(file, key, value); }

    public static void put(String file, String key, long value) { putLong(file, key, value); }
}
