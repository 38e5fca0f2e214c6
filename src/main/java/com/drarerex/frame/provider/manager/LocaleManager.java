package com.drarerex.frame.provider.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Languages: a language key is a BCP 47 tag such as "en" or "pt-BR"; a visible name is the
 * language's display name in the device language.
 */
public final class LocaleManager {

    private LocaleManager() {
    }

    /**
     * One locale per language the device knows, ordered by display name.
     */
    public static List<Locale> i() {
        Map<String, Locale> languages = new LinkedHashMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!locale.getLanguage().isEmpty() && !languages.containsKey(locale.getLanguage())) {
                languages.put(locale.getLanguage(), new Locale(locale.getLanguage()));
            }
        }
        List<Locale> localeList = new ArrayList<>(languages.values());
        localeList.sort(Comparator.comparing(Locale::getDisplayName));
        return localeList;
    }

    public static Locale getLocaleFromString(String languageKey) {
        return Locale.forLanguageTag(languageKey.replace('_', '-'));
    }

    public static Locale q(String languageKey) {
        return getLocaleFromString(languageKey);
    }

    /**
     * The key of the language with the visible name; the name itself when no language has it.
     */
    public static String getLanguageKey(String visibleName) {
        for (Locale locale : i()) {
            if (locale.getDisplayName().equals(visibleName)) {
                return locale.toLanguageTag();
            }
        }
        return visibleName;
    }

    /**
     * The language code of the app's current configuration, e.g. "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
