/*
 * Immutable holder of eleven string values and one integer version, all exposed as public final
 * fields that can be read directly but never reassigned after construction.
 */
package com.microblink.secured;

public class ConfigEntry {
    public final String name;
    public final String url;
    public final String token;
    public final String type;
    public final String category;
    public final String label;
    public final String hint;
    public final String value;
    public final String format;
    public final String locale;
    public final int version;
    public final String extra;

    /**
     * Stores each argument unchanged, in parameter order, without validation, so null strings and
     * any version number are accepted as given.
     */
    public ConfigEntry(
            String name, String url, String token, String type, String category, String label, String hint, String value,
            String format, String locale, int version, String extra) {
        this.name = name;
        this.url = url;
        this.token = token;
        this.type = type;
        this.category = category;
        this.label = label;
        this.hint = hint;
        this.value = value;
        this.format = format;
        this.locale = locale;
        this.version = version;
        this.extra = extra;
    }
}
