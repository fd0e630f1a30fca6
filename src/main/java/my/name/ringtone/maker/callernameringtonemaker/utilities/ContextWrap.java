/*
 * Builds a context whose resources use a given locale. wrap changes the base context's current
 * configuration object in place, creates a configuration context from it and returns that context
 * inside a plain ContextWrapper.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class ContextWrap extends ContextWrapper {

    public ContextWrap(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration configuration = context.getResources().getConfiguration();

        Context _context;
        // On API 24 and later, the single-locale list is also set on the configuration and made
        // the default locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);

            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            _context = context.createConfigurationContext(configuration);

        } else {
            configuration.setLocale(newLocale);
            _context = context.createConfigurationContext(configuration);
        }

        return new ContextWrapper(_context);
    }
}
