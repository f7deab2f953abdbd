/*
 * Holds app-wide static values (app ID, store and privacy links, a dialog flag and a voice path)
 * and wraps one private SharedPreferences file, named after the package, with int and boolean
 * getters and setters. Each helper reopens that same file per call, so a value written with a key
 * is read back by the matching getter with that key.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata;

import android.content.Context;
import android.content.SharedPreferences;

public class Glob {

    public static int appID = 264;
    public static String GSM_link = "http://service.example/service/storeGCM/document_scanner";

    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer"; // Your Account Link In Playstore

    public static String privacy_link = "https://privacy.example/"; // Your App Privacy Link in Playstore

    public static String app_name = "NameRingtone"; // Your App Name

    public static String app_link = "https://play.google.com/store/apps/details?id=documentscanner.mynameringtone.free.ringtone.callertune"; // Your App Link in Playstore

    /**
     * Static and not persisted, so it resets to false when the process restarts.
     */
    public static Boolean dialog = false;

    public static String voice_path = "";

    public static int getPref(Context context, String data) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns 1, not 0, for a never-stored key, so callers cannot tell an unset key from a
        // stored 1.
        return settings.getInt(data, 1);
    }

    public static void setPref(Context context, String data, int value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(data, value);
        // apply() writes to disk asynchronously but updates the in-memory copy at once, so getPref
        // sees the new value immediately; disk errors are not reported.
        editor.apply();
    }

    public static boolean getBoolPref(Context context, String data) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to false when the key is missing.
        return settings.getBoolean(data, false);
    }

    public static void setBoolPref(Context context, String data, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(data, value);
        editor.apply();
    }

}
