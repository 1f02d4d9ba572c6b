/*
 * Wraps the app's private "MRPrefsFile" shared preferences, keeping the MR token, registration id
 * and app version as strings. The raw preferences object is exposed so HttpLoader can keep its own
 * cache keys in the same file.
 */
package obnebex.com;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    private final static String APP_VERSION = "AppVersion";
    private final static String TOKEN = "MrToken";
    private final static String REG_ID = "RegId";
    public static final String PREFS_NAME = "MRPrefsFile";
    private final SharedPreferences preference;
    private final Context context;

    public AppPreference(final Context context) {
        this.context = context;
        this.preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return preference;
    }

    public String getMRToken() {
        return preference.getString(TOKEN, null);
    }

    /**
     * apply() writes to disk in the background, but getMRToken sees the new value at once.
     */
    public void setMRToken(final String token) {
        preference.edit().putString(TOKEN, token).apply();
    }

    public void putAppVersion(final String version) {
        preference.edit().putString(APP_VERSION, version).apply();
    }

    public void putRegId(final String regId) {
        preference.edit().putString(REG_ID, regId).apply();
    }

    public String getRegId() {
        return preference.getString(REG_ID, null);
    }
}
