package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.view.recognition.RecognitionType;

/**
 * This class is used for holding all recognition results produced
 * by current recognition session.
 */


public class RecognitionResults implements Parcelable {

    private RecognitionType recognitionType;
    private BaseRecognitionResult[] recognitionResults;

    /**
     * Creator used to rebuild results from a Parcel.
     */
    public static final Creator<RecognitionResults> CREATOR = new Creator<RecognitionResults>() {
        @Override
        public RecognitionResults createFromParcel(Parcel in) {
            return new RecognitionResults(in);
        }

        @Override
        public RecognitionResults[] newArray(int size) {
            return new RecognitionResults[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is stored by ordinal, so reordering RecognitionType constants changes how
        // stored parcels are read back.
        dest.writeInt(recognitionType.ordinal());
        dest.writeParcelableArray(recognitionResults, 0);
    }

    /**
     * Constructor of RecognitionResults
     *
     * @param recognitionResults are all results produced by current recognition session
     * @param recognitionType    is information about recognition session
     */
    public RecognitionResults(BaseRecognitionResult[] recognitionResults,
                              RecognitionType recognitionType) {
        this.recognitionResults = recognitionResults;
        this.recognitionType = recognitionType;
    }

    /**
     * Pass all results from current recognition session.
     *
     * @return array of recognition results from current recognition session.
     */
    @Nullable
    public BaseRecognitionResult[] getRecognitionResults() {
        return recognitionResults;
    }

    /**
     * Pass recognition type of current recognition session.
     *
     * @return the recognitionType
     */
    public RecognitionType getRecognitionType() {
        return recognitionType;
    }

    protected RecognitionResults(Parcel readParcel) {
        // Reads must mirror writeToParcel: type ordinal first, then the result array; an ordinal
        // outside the current enum throws ArrayIndexOutOfBoundsException.
        recognitionType = RecognitionType.values()[readParcel.readInt()];
        // The array comes back as Parcelable[], so each element is cast one by one; a plain array
        // cast would fail at runtime.
        Parcelable resultsArray[] = readParcel.readParcelableArray(getClass().getClassLoader());
        // A null array leaves recognitionResults null, which is why the getter is marked Nullable.
        if (resultsArray != null) {
            recognitionResults = new BaseRecognitionResult[resultsArray.length];
            for (int i = 0; i < resultsArray.length; ++i) {
                recognitionResults[i] = (BaseRecognitionResult) resultsArray[i];
            }
        }
    }
}
