/*
 * Groups the switches that decide which kinds of metadata are allowed: detection, debug and OCR
 * metadata flags, plus nested settings that choose which images are produced. Every flag starts
 * false, so nothing is enabled until a setter turns it on. The nested ImageMetadataSettings and
 * DebugImageMetadataSettings implement Parcelable and can travel through an Android Parcel, but
 * the outer class does not. The setters that take objects replace a null argument with a fresh
 * default instance, so the getters keep returning an object.
 */
package com.microblink.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class MetadataSettings {

    private boolean detectionMetadataAllowed = false;
    private boolean debugMetadataAllowed = false;
    private boolean ocrMetadataAllowed = false;
    /**
     * Starts as an all-false default instance, so callers can change image options in place
     * through the getter without creating their own.
     */
    private ImageMetadataSettings imageMetadataSettings = new ImageMetadataSettings();

    /**
     * Get if detection metadata is allowed.
     */
    public boolean isDetectionMetadataAllowed() {
        return detectionMetadataAllowed;
    }

    /**
     * Allows or disallows using detection metadata.
     */
    public void setDetectionMetadataAllowed(boolean detectionMetadataAllowed) {
        this.detectionMetadataAllowed = detectionMetadataAllowed;
    }

    /**
     * Get if debug metadata is allowed or not.
     */
    public boolean isDebugMetadataAllowed() {
        return debugMetadataAllowed;
    }

    /**
     * Allows or disallows using debug metadata.
     */
    public void setDebugMetadataAllowed(boolean debugMetadataAllowed) {
        this.debugMetadataAllowed = debugMetadataAllowed;
    }

    /**
     * @return if ocr metadata is allowed.
     */
    public boolean isOcrMetadataAllowed() {
        return ocrMetadataAllowed;
    }

    /**
     * Allows or disallows using OCR Metadata.
     */
    public void setOcrMetadataAllowed(boolean ocrMetadataAllowed) {
        this.ocrMetadataAllowed = ocrMetadataAllowed;
    }

    /**
     * Get the {@link ImageMetadataSettings}, providing the settings for which images.
     */
    public ImageMetadataSettings getImageMetadataSettings() {
        return imageMetadataSettings;
    }

    /**
     * Sets the {@link ImageMetadataSettings}, providing the settings for which images.
     * If param is null, default settings will be applied.
     */
    public void setImageMetadataSettings(@Nullable ImageMetadataSettings imageMetadataSettings) {
        // Stores a fresh default instead of null, so later callers of getImageMetadataSettings can
        // change the returned object without a null check.
        this.imageMetadataSettings = imageMetadataSettings != null ?
                imageMetadataSettings : new ImageMetadataSettings();
    }


    /**
     * Chooses which images may be produced: the current video frame, the dewarped image and the
     * frame of a successful scan, plus debug images held in a nested settings object.
     */
    public static class ImageMetadataSettings implements Parcelable {

        private boolean currentVideoFrameEnabled = false;
        private boolean dewarpedImageEnabled = false;
        private boolean successfulScanFrameEnabled = false;
        /**
         * Non-null from construction, so writeToParcel always has a nested object to write unless
         * a Parcel read brought back null.
         */
        private DebugImageMetadataSettings debugImageMetadataSettings = new DebugImageMetadataSettings();

        public ImageMetadataSettings() {
        }

        public boolean isCurrentVideoFrameEnabled() {
            return currentVideoFrameEnabled;
        }

        public void setCurrentVideoFrameEnabled(boolean currentVideoFrameEnabled) {
            this.currentVideoFrameEnabled = currentVideoFrameEnabled;
        }

        public boolean isDewarpedImageEnabled() {
            return dewarpedImageEnabled;
        }

        public void setDewarpedImageEnabled(boolean dewarpedImageEnabled) {
            this.dewarpedImageEnabled = dewarpedImageEnabled;
        }

        public boolean isSuccessfulScanFrameEnabled() {
            return successfulScanFrameEnabled;
        }

        public void setSuccessfulScanFrameEnabled(boolean successfulScanFrameEnabled) {
            this.successfulScanFrameEnabled = successfulScanFrameEnabled;
        }

        /**
         * Get the {@link DebugImageMetadataSettings}, providing the settings for debug images.
         */
        public DebugImageMetadataSettings getDebugImageMetadataSettings() {
            return debugImageMetadataSettings;
        }

        /**
         * Sets the {@link DebugImageMetadataSettings}, providing the settings for debug images.
         * If param is null, default settings will be applied.
         */
        public void setDebugImageMetadataSettings(@Nullable DebugImageMetadataSettings debugImageMetadataSettings) {
            this.debugImageMetadataSettings = debugImageMetadataSettings != null ?
                    debugImageMetadataSettings : new DebugImageMetadataSettings();
        }

        /**
         * Returns 0 because these settings hold no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three flags as single bytes, 1 or 0, and then the nested debug settings along
         * with their class name. The Parcel constructor must read in exactly this order, or the
         * values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.currentVideoFrameEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.dewarpedImageEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.successfulScanFrameEnabled ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.debugImageMetadataSettings, flags);
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them, and any nonzero byte counts
         * as true. The nested settings are loaded with their own class loader so that their class
         * can be resolved while unparceling.
         */
        protected ImageMetadataSettings(Parcel in) {
            this.currentVideoFrameEnabled = in.readByte() != 0;
            this.dewarpedImageEnabled = in.readByte() != 0;
            this.successfulScanFrameEnabled = in.readByte() != 0;
            this.debugImageMetadataSettings = in.readParcelable(DebugImageMetadataSettings.class.getClassLoader());
        }

        /**
         * The Parcelable contract requires this creator, which rebuilds instances from a Parcel
         * and makes typed arrays.
         */
        public static final Creator<ImageMetadataSettings> CREATOR = new Creator<ImageMetadataSettings>() {
            @Override
            public ImageMetadataSettings createFromParcel(Parcel source) {
                return new ImageMetadataSettings(source);
            }

            @Override
            public ImageMetadataSettings[] newArray(int size) {
                return new ImageMetadataSettings[size];
            }
        };

        /**
         * Selects which debug images may be produced: the OCR input image, the detection image,
         * the dewarped image and the marked dewarped image, all off by default.
         */
        public static class DebugImageMetadataSettings implements Parcelable {

            private boolean ocrInputImageEnabled = false;
            private boolean detectionImageEnabled = false;
            private boolean dewarpedImageEnabled = false;
            private boolean markedDewarpedImageEnabled = false;

            public DebugImageMetadataSettings() {
            }

            /**
             * Sets all four debug image flags to the same value in one call; for example,
             * setAll(true) enables every debug image and setAll(false) disables them all.
             */
            public void setAll(boolean debug){
                ocrInputImageEnabled = debug;
                detectionImageEnabled = debug;
                dewarpedImageEnabled = debug;
                markedDewarpedImageEnabled = debug;
            }

            public boolean isDetectionImageEnabled() {
                return detectionImageEnabled;
            }

            public void setDetectionImageEnabled(boolean detectionImageEnabled) {
                this.detectionImageEnabled = detectionImageEnabled;
            }

            public boolean isOcrInputImageEnabled() {
                return ocrInputImageEnabled;
            }

            public void setOcrInputImageEnabled(boolean ocrInputImageEnabled) {
                this.ocrInputImageEnabled = ocrInputImageEnabled;
            }

            public boolean isDewarpedImageEnabled() {
                return dewarpedImageEnabled;
            }

            public void setDewarpedImageEnabled(boolean dewarpedImageEnabled) {
                this.dewarpedImageEnabled = dewarpedImageEnabled;
            }

            public boolean isMarkedDewarpedImageEnabled() {
                return markedDewarpedImageEnabled;
            }

            public void setMarkedDewarpedImageEnabled(boolean markedDewarpedImageEnabled) {
                this.markedDewarpedImageEnabled = markedDewarpedImageEnabled;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeByte(this.ocrInputImageEnabled ? (byte) 1 : (byte) 0);
                dest.writeByte(this.detectionImageEnabled ? (byte) 1 : (byte) 0);
                dest.writeByte(this.dewarpedImageEnabled ? (byte) 1 : (byte) 0);
                dest.writeByte(this.markedDewarpedImageEnabled ? (byte) 1 : (byte) 0);
            }

            /**
             * Must read the flags in the same order that writeToParcel wrote them, so adding a
             * field means changing both methods together.
             */
            protected DebugImageMetadataSettings(Parcel in) {
                this.ocrInputImageEnabled = in.readByte() != 0;
                this.detectionImageEnabled = in.readByte() != 0;
                this.dewarpedImageEnabled = in.readByte() != 0;
                this.markedDewarpedImageEnabled = in.readByte() != 0;
            }

            /**
             * The outer class's readParcelable call uses this creator to rebuild the nested debug
             * settings.
             */
            public static final Creator<DebugImageMetadataSettings> CREATOR =
                        new Creator<DebugImageMetadataSettings>() {
                    @Override
                    public DebugImageMetadataSettings createFromParcel(Parcel source) {
                        return new DebugImageMetadataSettings(source);
                    }

                    @Override
                    public DebugImageMetadataSettings[] newArray(int size) {
                        return new DebugImageMetadataSettings[size];
                    }
                };
        }
    }

}
