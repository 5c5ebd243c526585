/*
 * Reads and writes one int in a private SharedPreferences file on every call and caches nothing,
 * so each read reflects the latest write.
 */
package app.dialog;

import android.content.Context;

/**
 * The undo depth of the free paint screens, kept as "stack_max_size" in "ColoraxyHW_SP" where
 * SettingsFragment reads it. 10 when unset.
 */
public class UndoStackSettings {
    public static final String PREFS_NAME = "ColoraxyHW_SP";
    public static final String KEY_MAX_SIZE = "stack_max_size";
    public static final int DEFAULT_MAX_SIZE = 10;

    public static UndoStackSettings instance;

    public int getMaxSize(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_MAX_SIZE, DEFAULT_MAX_SIZE);
    }

    public void setMaxSize(Context context, int maxSize) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getMaxSize already sees the value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_MAX_SIZE, maxSize).apply();
    }
}
