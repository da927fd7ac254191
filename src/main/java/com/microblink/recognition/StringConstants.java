package com.microblink.recognition;

/**
 * Interface defining useful string constants used in output from the RecognitionResult
 */
public interface StringConstants {

    /**
     * Interface defining possible recognition data types
     */
    public interface RecognitionDataType {
        /** Constant used for getting recognition result on OCR lines from Malaysian ID cards. */
        public static final String MALAYSIA_ID = "Malaysian ID Card";

        /** Constant used for getting recognition result on OCR lines from US Driver's licenses. */
        public static final String US_DRIVER_LICENSE = "US Driver's License";

        /** Constant used for getting recognition result on OCR lines from UK Giro slip. */
        public static final String UK_GIRO_OCR_LINE = "UK Giro slip";

        /** Constant used for getting recognition result on OCR lines from Netherlands. */
        public static final String DUTCH_OCR_LINE = "Netherlands slip";

        /** Constant used for getting recognition result on OCR lines from Kosovo slip. */
        public static final String KOSOVO_OCR_LINE = "Kosovo slip";

        /** Constant used for getting recognition result on Code128 barcode from Kosovo. */
        public static final String KOSOVO_CODE128_BARCODE = "Kosovo Code128 barcode";

        /** Constant used for getting recognition result on OCR lines from Swiss slip. */
        public static final String SWISS_OCR_LINE = "Swiss slip";

        /** Constant used for getting recognition result on MRTD data from identification documents. */
        public static final String MRTD_DATA = "MRTD data";

        /** Constant used for getting recognition result on OCR lines from German slips. */
        public static final String GERMAN_SLIP = "German slip";

        /** Constant used for getting recognition result on OCR lines from Hungarian slips. */
        public static final String HUNGARIAN_SLIP = "Hungarian slip";

        /** Constant used for getting recognition result on data from German QR code. */
        public static final String GERMAN_QR_CODE = "German QR code";

        /** Constant used for getting recognition result on OCR lines from Austrian slips. */
        public static final String AUSTRIAN_SLIP = "Austrian slip";

        /** Constant used for getting recognition result on data from Austrian QR code. */
        public static final String AUSTRIAN_QR_CODE = "Austrian QR code";

        /** Constant used for getting recognition result on OCR lines from Belgian slip. */
        public static final String BELGIAN_SLIP = "Belgian slip";

        /** Constant used for getting recognition result on OCR lines from Slovenian slips. */
        public static final String SLOVENIAN_SLIP = "Slovenian slip";

        /** Constant used for getting recognition result on optical fields from Croatian slips. */
        public static final String CROATIAN_SLIP = "Croatian slip";

        /** Constant used for getting recognition result on PDF417 barcode from Croatian slips. */
        public static final String CROATIAN_PDF417_BARCODE = "Croatian PDF417 barcode";

		/**
		 * Constant used for getting recognition result on QR codes from the UK.
		 */
		public static final String UK_QR_CODE = "UK QR code";

        /** Constant used for getting recognition result on QR codes from Croatian payment slips. */
        public static final String CROATIAN_QR_CODE = "Croatian QR Code";
    }

    /**
     * Interface defining possible croatian slip recognition statuses
     */
    public interface Croatia {
        /**
         * Constant indicating that left part of HUB1 slip is recognized.
         */
        public static final String SLIP_ID_HUB1_LEFT = "HUB1 left part";

    	/**
		 * Constant indicating that right part of HUB1 slip is recognized.
		 */
        public static final String SLIP_ID_HUB1_RIGHT = "HUB1 right part";

        /**
         * Constant indicating that left part of HUB3 slip is recognized.
         */
        public static final String SLIP_ID_HUB3_LEFT = "HUB3 left part";

        /**
         * Constant indicating that right part of HUB3 slip is recognized.
         */
        public static final String SLIP_ID_HUB3_RIGHT = "HUB3 right part";

        /** Constant indicating that reference is invalid. */
        public static final String REFERENCE_STATUS_INVALID = "reference invalid";

        /** Constant indicating that reference is valid. */
        public static final String REFERENCE_STATUS_VALID = "reference valid";

        /**
         * Constant indicating that reference doesn't have checksums.
         */
        public static final String REFERENCE_STATUS_NO_CHECKSUM = "reference has no checksums";

        /**
         * Constant indicating that reference checksums are not valid.
         */
        public static final String REFERENCE_STATUS_INVALID_CHECKSUM = "reference checksums invalid";

        /**
         * Constant indicating that reference model is unknown.
         */
        public static final String REFERENCE_STATUS_MODEL_UNKNOWN = "reference model unknown";
    }
}
