package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the "new_pref" store from the first non-null context passed in; contexts passed later are
 * not used.
 */
public class ShareprefManager {
    private static ShareprefManager manager;
    private SharedPreferences sharedPreferences;

    /**
     * Get ShareprefManager instance
     *
     * @return manager singleton instance
     */
    public static ShareprefManager getInstance() {
        if (manager == null) {
            manager = new ShareprefManager();
        }
        return manager;
    }

    /**
     * Save pref integer
     *
     * @param context activity context
     * @param key     save value key
     * @param value   save value
     */
    public void setValue(Context context, String key, int value) {
        // With no store opened yet and a null context, the value is silently not saved.
        if (sharedPreferences == null && context != null)
            sharedPreferences = context.getSharedPreferences("new_pref", Context.MODE_PRIVATE);
        if (sharedPreferences != null)
            sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns null if no store has been opened and context is null.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null && context != null)
            sharedPreferences = context.getSharedPreferences("new_pref", Context.MODE_PRIVATE);
        return sharedPreferences;
    }




    /**
     * Destroy all memory used by this singleton class
     */
    public void destroy() {
        // The next getInstance() builds a new manager. A reference already held reopens the store
        // on its next call that has a context.
        sharedPreferences = null;
        manager = null;
    }
}
