/*
 * A result that carries library information instead of scan data: a title and a text, each read by
 * a fixed key from its result holder. It is built either from a native context or from a parcel.
 */
package com.microblink.recognizers;

import android.os.Parcel;

/**
 * A result that tells about the library instead of a scan: a title and a text to show.
 */
public class LibraryInfoResult extends BaseRecognitionResult {

    public LibraryInfoResult(long nativeContext, boolean valid, boolean empty) {
        super(nativeContext, valid, empty);
    }

    /**
     * CREATOR uses this to rebuild a result from a parcel, backed by the parcel's data instead of
     * the native context.
     */
    protected LibraryInfoResult(Parcel parcel) {
        super(parcel);
    }

    public String getTitle() {
        return getResultHolder().getString("Title");
    }

    public String getLibraryInformationString() {
        return getResultHolder().getString("Information");
    }

    /**
     * Lets a parcelled result come back as this type.
     */
    public static final Creator<LibraryInfoResult> CREATOR = new Creator<LibraryInfoResult>() {
        @Override
        public LibraryInfoResult createFromParcel(Parcel source) {
            return new LibraryInfoResult(source);
        }

        @Override
        public LibraryInfoResult[] newArray(int size) {
            return new LibraryInfoResult[size];
        }
    };
}
