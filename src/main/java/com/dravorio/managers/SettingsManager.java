/*
 * Keeps the chosen language code, persists it under "lang", and applies it as the app's locale.
 * init restores the stored code, falling back to "en", and reapplies it.
 */
package com.dravorio.managers;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.dravorio.App;

import java.util.Locale;

public class SettingsManager {
    public static String culture = "en";

    /**
     * The locale is built from App.settings.culture rather than from cult directly. It becomes the
     * JVM default and is pushed into the app resources' configuration before the fonts are reset.
     */
    public static void setCulture(String cult) {
        HistoryManager.put("lang", cult);
        culture = cult;

        Locale locale = new Locale(App.settings.culture);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        App.context.getResources().updateConfiguration(config, App.context.getResources().getDisplayMetrics());

        App.setFonts();
    }

    public static void init() {
        String cult = HistoryManager.getString("lang");
        if (TextUtils.isEmpty(cult)) cult = "en";
        culture = cult;
        // Writes the same code back to storage and reapplies the locale and fonts.
        setCulture(cult);
    }
}
