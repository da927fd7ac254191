/*
 * Fetches the result's data from the native context once, at construction, into a Bundle, and
 * keeps the valid and empty flags beside it. Every getter reads that Bundle by key, so later
 * native changes are not seen here.
 */
package com.microblink.recognizers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

/**
 * A result's data as the native recognizer holds it, read through its context; parcelled in the form that
 * BundleResultHolder reads back.
 */
class NativeResultHolder implements IResultHolder {

    private final Bundle data;
    private final boolean valid;
    private final boolean empty;

    NativeResultHolder(long nativeContext, boolean valid, boolean empty) {
        Bundle bundle = nativeGetData(nativeContext);
        // A null from the native side becomes an empty Bundle, so getters give null or their
        // defaults instead of throwing.
        this.data = bundle == null ? new Bundle() : bundle;
        this.valid = valid;
        this.empty = empty;
    }

    @Override
    public Parcelable getParcelable(String key) {
        return data.getParcelable(key);
    }

    @Override
    public String getString(String key) {
        return data.getString(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return data.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return data.getBoolean(key, defaultValue);
    }

    @Override
    public Object getObject(String key) {
        // Gives whatever type the native side stored under the key.
        return data.get(key);
    }

    @Override
    public void writeToParcel(Parcel dest) {
        dest.writeBundle(data);
        // The flags follow the bundle as one two-element array, valid first; a reader must take
        // them in this order.
        dest.writeBooleanArray(new boolean[]{valid, empty});
    }

    @Override
    public Set<String> keySet() {
        return data.keySet();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    private static native Bundle nativeGetData(long nativeContext);
}
