package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;

import java.util.Locale;

import my.name.ringtone.maker.callernameringtonemaker.utilities.ContextWrap;

/**
 * Language of the screens: "language" in the "agree" prefs is 0 for English and 1 for Hindi.
 */
public class LocalHelper {
    public static String _language_code = "en";

    public static Context setLocale(Context context) {
        int lan = context.getSharedPreferences("agree", Context.MODE_PRIVATE).getInt("language", 0);
        _language_code = lan == 1 ? "hi" : "en";
        return ContextWrap.wrap(context, new Locale(_language_code));
    }
}
