/*
 * Single shared access to the private okrtravel_settings preferences. Strings are written
 * asynchronously with apply, and a missing key reads as "".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in SharedPreferences. */
public class PrefsManager {
    private static PrefsManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("okrtravel_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsManager getInstance(Context context) {
        // Builds a new instance whenever the application context differs from the one held, so the
        // instance always wraps the current application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives "" rather than null, so callers can use TextUtils.isEmpty or compare
        // without null checks.
        return preferences.getString(key, "");
    }
}
