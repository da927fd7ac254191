/*
 * Lists the supported languages, each pairing a language code with an optional country code. Each
 * of the three constants passes null as its country, so getCountry returns null for each of them.
 */
package com.microblink.locale;

import android.support.annotation.Nullable;

public enum Language {

    @SuppressWarnings("NullableProblems")
    Croatian("hr", null),

    @SuppressWarnings("NullableProblems")
    English("en", null),

    @SuppressWarnings("NullableProblems")
    German("de", null);


    private String languageCode;
    @Nullable
    private String countryCode;


    Language(String languageCode, @Nullable String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    public final String getLanguage() {
        return languageCode;
    }

    @Nullable
    public final String getCountry() {
        return countryCode;
    }
}
