package com.microblink.recognizers.photomath;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.results.photomath.PhotoMathResult;

/**
 * PhotoMath recognition result
 */
public class PhotoMathRecognitionResult extends BaseRecognitionResult {

    /**
     * Constructor that passes information to base class.
     *
     * @param nativeContext native context of the result
     * @param valid         whether the result is valid
     * @param empty         whether the result is empty
     * @see BaseRecognitionResult#BaseRecognitionResult(long, boolean, boolean)
     */
    public PhotoMathRecognitionResult(long nativeContext, boolean valid, boolean empty) {
        super(nativeContext, valid, empty);
    }

    /**
     * Creates the result from parcel.
     *
     * @param parcel from which result is created
     */
    protected PhotoMathRecognitionResult(Parcel parcel) {
        super(parcel);
    }

    /**
     * Return final result of PhotoMath recognizer.
     * If no values are set in this result, pass null.
     *
     * @return recognized PhotoMath result
     */
    public
    @Nullable
    PhotoMathResult getResult() {
        // Returns null when the holder has no "PhotoMathData" entry; the cast fails if that key
        // holds another type.
        return (PhotoMathResult) getResultHolder().getParcelable("PhotoMathData");
    }

    public static final Creator<PhotoMathRecognitionResult> CREATOR = new Creator<PhotoMathRecognitionResult>() {
        public PhotoMathRecognitionResult createFromParcel(Parcel in) {
            return new PhotoMathRecognitionResult(in);
        }

        public PhotoMathRecognitionResult[] newArray(int size) {
            return new PhotoMathRecognitionResult[size];
        }
    };
}
