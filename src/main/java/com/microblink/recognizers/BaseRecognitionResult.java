package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognizer's result for a frame: whether it is valid and whether it is empty, and the data it holds, which
 * the native recognizer keeps until the result is parcelled.
 */
public abstract class BaseRecognitionResult implements Parcelable {

    private final IResultHolder resultHolder;

    /**
     * The data is read from the native recognizer through its context.
     */
    protected BaseRecognitionResult(long nativeContext, boolean valid, boolean empty) {
        resultHolder = new NativeResultHolder(nativeContext, valid, empty);
    }

    /**
     * The holder must read back exactly what writeToParcel wrote, in the same order.
     */
    protected BaseRecognitionResult(Parcel parcel) {
        resultHolder = new BundleResultHolder(parcel);
    }

    public boolean isValid() {
        return resultHolder.isValid();
    }

    public boolean isEmpty() {
        return resultHolder.isEmpty();
    }

    public IResultHolder getResultHolder() {
        return resultHolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All state travels in the holder; the result itself writes nothing more.
        resultHolder.writeToParcel(dest);
    }
}
