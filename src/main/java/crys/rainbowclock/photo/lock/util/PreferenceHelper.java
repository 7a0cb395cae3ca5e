/*
 * Static wrappers over the application's default SharedPreferences. Each getter reads one key with
 * a fallback chosen by the caller, and each setter writes one key through its own editor.
 * Activities and tests share values through this one store, so tests that read
 * PreferenceManager.getDefaultSharedPreferences see what the app wrote.
 */
package crys.rainbowclock.photo.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static final String LOCK_STYLE_POSITION = "lock_style_position";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates memory at once and disk in the background, so a get that follows sees
        // the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        preferences(context).edit().putFloat(key, value).apply();
    }
}
