/*
 * Wraps a Bundle read from a Parcel, together with valid and empty flags, and answers typed key
 * lookups from that Bundle. The Parcel constructor and writeToParcel must keep the same order: the
 * Bundle first, then a two-element boolean array holding valid then empty.
 */
package com.microblink.recognizers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

/**
 * Result holder implementation which uses Bundle as key-value store for storing
 * results created in the native code.
 */
class BundleResultHolder implements IResultHolder {

    private Bundle bundle;
    private boolean valid = false;
    private boolean empty = true;

    BundleResultHolder(Parcel in) {
        this.bundle = in.readBundle();
        // Sets this class's loader so that Parcelable values inside the Bundle can be unmarshalled
        // when getParcelable or getObject fetches them.
        this.bundle.setClassLoader(this.getClass().getClassLoader());
        // readBooleanArray requires the array length to match the written one, which is two here.
        boolean[] booleans = new boolean[2];
        in.readBooleanArray(booleans);
        this.valid = booleans[0];
        this.empty = booleans[1];
    }

    @Override
    public Set<String> keySet() {
        return this.bundle.keySet();
    }

    @Override
    public void writeToParcel(Parcel dest) {
        dest.writeBundle(this.bundle);
        dest.writeBooleanArray(new boolean[]{valid, empty});
    }

    @Override
    public Parcelable getParcelable(String name) {
        return this.bundle.getParcelable(name);
    }

    @Override
    public String getString(String name) {
        return this.bundle.getString(name);
    }

    @Override
    public int getInt(String name, int defaultValue) {
        return this.bundle.getInt(name, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.bundle.getBoolean(key, defaultValue);
    }

    @Override
    public Object getObject(String name) {
        return this.bundle.get(name);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isEmpty() {
        return this.empty;
    }
}
