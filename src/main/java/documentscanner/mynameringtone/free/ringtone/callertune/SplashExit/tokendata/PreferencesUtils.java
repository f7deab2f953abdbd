/*
 * Wraps one SharedPreferences file so that strings can be read and written by key.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app-list screens, kept in the same private preferences file that Glob
 * uses.
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    /**
     * The file is named after the app's package.
     */
    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every wrapper reads and writes the same file.
     */
    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    /**
     * A missing key reads as "".
     */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // apply updates the in-memory values at once, so a following getPrefString sees the new
        // value, and it writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
