package com.microblink.recognizers.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings that define how recognition will be done
 */
public class RecognitionSettings implements Parcelable {

    /**
     * Frame quality estimation mode
     */
    public static enum FrameQualityEstimationMode {
        /**
         * Automatically turn on or off frame quality estimation depending on selected recognizers.
         */
		AUTOMATIC, 

        /**
         * Frame quality estimation always on, even if no selected recognizers needs it.
         */
		ALWAYS_ON, 

        /**
         * Frame quality estimation always off, even if some selected recognizer needs it.
         */
		ALWAYS_OFF 
	}

	/** Regular recognition */
    public static final int RECOGNITION_MODE = 0;
    /** Recognition for testing */
    public static final int RECOGNITION_TEST_MODE = 1;
    /** Detection for testing */
    public static final int DETECTION_TEST_MODE = 2;

    
    // what is recognition mode used for recognition
    private int recognitionMode;
    /**
     * When false, recognition is expected to stop at the first result found on an image.
     */
    private boolean allowMultipleScanResultsOnSingleImage;
    private int numMsBeforeTimeout;
    private FrameQualityEstimationMode frameQualityEstimationMode;
    private RecognizerSettings[] recognizerSettingsArray;
    
    
    
    public RecognitionSettings() {
        this.recognitionMode = RECOGNITION_MODE;
        this.allowMultipleScanResultsOnSingleImage = false;
        // Default timeout is ten seconds (10000 ms); zero or negative values are stored as given
        // without any check.
        this.numMsBeforeTimeout = 10000;
        this.frameQualityEstimationMode = FrameQualityEstimationMode.AUTOMATIC;
        // Null means no recognizer settings were chosen; the parcel constructor also turns an
        // empty array back into null.
        this.recognizerSettingsArray = null;
    }

    /**
     * Gets recognition mode that is used. See {@link RecognitionSettings} for more information
     * @return recognition mode that is used
     */
    public int getRecognitionMode() {
        return recognitionMode;
    }

    /**
     * Sets recognition mode
     * @param recognitionMode the recognition mode
     */
    public void setRecognitionMode(int recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    /**
     * Returns whether multiple scan results are allowed on a single image.
     * @return If multiple scan results are allowed on a single image.
     */
    public boolean shouldAllowMultipleScanResultsOnSingleImage() {
        return allowMultipleScanResultsOnSingleImage;
    }

    /**
     * Sets whether multiple scan results are allowed on a single image.
     * @param allowMultipleScanResultOnSingleImage - whether to allow multiple scan results on a single image
     */
    public void setAllowMultipleScanResultsOnSingleImage(boolean allowMultipleScanResultOnSingleImage) {
        this.allowMultipleScanResultsOnSingleImage = allowMultipleScanResultOnSingleImage;
    }

    /**
     * Sets timeout before firing timeout event on recognizers that haven't found their results yet.
     * @param numMsBeforeTimeout - the number of milliseconds before timeouting the recognizers that haven't yet found their results
     */
    public void setNumMsBeforeTimeout(int numMsBeforeTimeout) {
        this.numMsBeforeTimeout = numMsBeforeTimeout;
    }

    /**
     * Gets number of milliseconds before firing timeout event for recognizers that didn't return any result yet.
     * @return number of milliseconds before firing timeout event for recognizers that didn't return any result yet.
     */
    public int getNumMsBeforeTimeout() {
        return numMsBeforeTimeout;
    }

    /**
     * Set the frame quality estimation mode
     * @param frameQualityEstimationMode frame quality estimation mode
     */
    public void setFrameQualityEstimationMode(FrameQualityEstimationMode frameQualityEstimationMode) {
        this.frameQualityEstimationMode = frameQualityEstimationMode;
    }

    /**
     * Get the frame quality estimation mode
     * @return frame quality estimation mode
     */
    public FrameQualityEstimationMode getFrameQualityEstimationMode() {
        return frameQualityEstimationMode;
    }

    /**
     * Sets the array of recognizer settings objects for current recognition.
     * @param recognizerSettingsArray - the array of recognized settings objects for current recognition
     */
    public void setRecognizerSettingsArray(RecognizerSettings[] recognizerSettingsArray) {
        this.recognizerSettingsArray = recognizerSettingsArray;
    }

    /**
     * Returns the array of recognizer settings objects for current recognition.
     * @return The array of recognized settings objects for current recognition.
     */
    public RecognizerSettings[] getRecognizerSettingsArray() {
        return recognizerSettingsArray;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the order read in the parcel constructor exactly, because Parcel
     * has no field names. The mode is written as an ordinal, so reordering the enum changes what
     * older parcels decode to, and a null mode throws here.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.recognitionMode);
        parcel.writeByte((byte) (this.allowMultipleScanResultsOnSingleImage ? 1 : 0));
        parcel.writeInt(this.numMsBeforeTimeout);
        // Stored as the enum ordinal: ALWAYS_ON is written as 1.
        parcel.writeInt(this.frameQualityEstimationMode.ordinal());
        parcel.writeParcelableArray(this.recognizerSettingsArray, 0);
    }

    /**
     * Creator used for parcelable
     */
    public static final Parcelable.Creator<RecognitionSettings> CREATOR = new Parcelable.Creator<RecognitionSettings>() {
        public RecognitionSettings createFromParcel(Parcel parcel) {
            return new RecognitionSettings(parcel);
        }

        public RecognitionSettings[] newArray(int i) {
            return new RecognitionSettings[i];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them; an ordinal outside the enum range
     * throws ArrayIndexOutOfBoundsException.
     */
    private RecognitionSettings(Parcel p) {
        this.recognitionMode = p.readInt();
        // Any byte other than 1 reads as false.
        this.allowMultipleScanResultsOnSingleImage = p.readByte() == 1;
        this.numMsBeforeTimeout = p.readInt();
        this.frameQualityEstimationMode = FrameQualityEstimationMode.values()[p.readInt()];
        Parcelable[] parcelableArray = p.readParcelableArray(getClass().getClassLoader());

        // An empty array that was written becomes null after the round trip, so callers must treat
        // null and empty alike.
        if (parcelableArray != null && parcelableArray.length > 0) {
            this.recognizerSettingsArray = new RecognizerSettings[parcelableArray.length];
        
            for (int i = 0; i < parcelableArray.length; i++) {
                // Each element is cast, so a parcelable of another type in the array throws
                // ClassCastException.
                this.recognizerSettingsArray[i] = (RecognizerSettings) parcelableArray[i];
            }
        } else {
        	this.recognizerSettingsArray = null;
        }
    }

    // CHECKSTYLE:OFF
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RecognitionSettings)) {
            return false;
        }
        RecognitionSettings recSet = (RecognitionSettings) obj;

        // This is true only for the very same instance, so two settings objects with equal fields
        // are never equal. hashCode is not overridden.
        if (this == recSet && this.recognizerSettingsArray == recSet.recognizerSettingsArray) {
            return true;
        }

        return false;
    }

}
// CHECKSTYLE:ON
