package com.microblink.recognizers.photomath;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.microblink.recognizers.settings.RecognizerSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings for PhotoMath recognizer.
 */
public class PhotoMathRecognizerSettings extends RecognizerSettings {

    /**
     * Mirrors the features enabled in native settings so they can be written to a parcel, since
     * native state is not parceled.
     */
    private Set<PhotoMathFeature> enabledFeatures = new HashSet<PhotoMathFeature>();
    /**
     * Null means no override, so requiresAutofocus falls back to the base class; a Boolean lets
     * callers clear an override.
     */
    private Boolean autofocusOverride = null;

    /**
     * Creates new settings object.
     */
    public PhotoMathRecognizerSettings() {
        mNativeContext = nativeConstruct();
    }

    /**
     * Creates new settings object from parcel.
     *
     * @param in Parcel from which settings will be constructed
     */
    private PhotoMathRecognizerSettings(Parcel in) {
        // A fresh native context is built, then each parceled feature is re-enabled through the
        // normal path, restoring both the Java set and the native state.
        mNativeContext = nativeConstruct();

        int featureArraySize = in.readInt();
        for (int i = 0; i < featureArraySize; ++i) {
            // Ordinals must match those written by writeToParcel; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            enablePhotoMathFeature(PhotoMathFeature.values()[in.readInt()]);
        }
    }

    /**
     * Method for enabling the scanning of one feature group.
     *
     * @param features Group features
     */
    public void enablePhotoMathFeature(@NonNull PhotoMathFeature features) {
        // Null is ignored despite NonNull, so no null ordinal reaches native code.
        if (features != null) {
            enabledFeatures.add(features);
            nativeEnablePhotoMathFeature(mNativeContext, features.ordinal());
        }
    }

    /**
     * Method which returns information about enabled state of a specific group feature.
     *
     * @param feature features
     * @return Has PhotoMath {@code features} enabled
     */
    public boolean isPhotoMathFeatureEnabled(@NonNull PhotoMathFeature feature) {
        // The answer comes from native state, not from enabledFeatures.
        return nativeIsPhotoMathFeatureEnabled(mNativeContext, feature.ordinal());
    }

    /**
     * Method which enables the scanning of every feature group.
     */
    public void enableAllPhotoMathFeatures() {
        for (PhotoMathFeature feature : PhotoMathFeature.values()) {
            enablePhotoMathFeature(feature);
        }
    }

    /**
     * Set whether this recognizer requires autofocus on the camera.
     *
     * @param autofocus Should autofocus be required
     */
    public void setRequiresAutofocus(Boolean autofocus) {
        this.autofocusOverride = autofocus;
    }

    @Override
    public boolean requiresAutofocus() {
        if (autofocusOverride == null) {
            return super.requiresAutofocus();
        } else {
            return autofocusOverride.booleanValue();
        }
    }

    // Writes the enabled features to parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only enabled features are written, as a count followed by one ordinal each;
        // autofocusOverride is not written, so it is lost across a parcel.
        dest.writeInt(enabledFeatures.size());
        for (PhotoMathFeature enabledFeature : enabledFeatures) {
            dest.writeInt(enabledFeature.ordinal());
        }
    }

    /**
     * Creator used to rebuild settings from a Parcel.
     */
    public static final Creator<PhotoMathRecognizerSettings> CREATOR = new Creator<PhotoMathRecognizerSettings>() {

        @Override
        public PhotoMathRecognizerSettings createFromParcel(Parcel source) {
            return new PhotoMathRecognizerSettings(source);
        }

        @Override
        public PhotoMathRecognizerSettings[] newArray(int size) {
            return new PhotoMathRecognizerSettings[size];
        }
    };

    // Native methods for interaction with C++ code
    private static native long nativeConstruct();
    private static native void nativeEnablePhotoMathFeature(long nativeContext, int feature);
    private static native boolean nativeIsPhotoMathFeatureEnabled(long nativeContext, int feature);
}
