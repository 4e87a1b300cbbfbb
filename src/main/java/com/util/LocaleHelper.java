/*
 * Reads the saved language code, makes it the default Locale and returns a new context whose
 * resources use it. Callers must use the returned context, because the passed one keeps its old
 * configuration.
 */
package com.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language saved in the "Login" preferences, or the device's, to a context.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String language = context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Language", Locale.getDefault().getLanguage());
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
