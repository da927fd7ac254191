package com.microblink.recognizers.settings;

import android.os.Parcelable;

/**
 * Settings of one recognizer, backed by a native settings object.
 */
public abstract class RecognizerSettings implements Parcelable {

    /** Handle of the native settings object. */
    protected long mNativeContext = 0;

    /**
     * Zero means no native settings object is set.
     */
    public long getNativeContext() {
        return mNativeContext;
    }

    /**
     * @return true if the recognizer needs a camera with autofocus
     */
    public boolean requiresAutofocus() {
        // Defaults to true; a subclass overrides it when its recognizer can work without
        // autofocus.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
