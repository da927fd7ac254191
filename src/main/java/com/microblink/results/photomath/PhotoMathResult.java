/*
 * Wraps a solver result together with a validity flag and a tree string, and moves them across
 * Android parcels. writeToParcel and the private parcel constructor must agree on field order:
 * string, then solver result, then validity byte. toString reads the default level's steps from
 * the solver result to list them.
 */
package com.microblink.results.photomath;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoMathResult implements Parcelable {

    private boolean valid;
    private PhotoMathSolverResult solverResult;
    /**
     * Kept as given and carried through the parcel unchanged; nothing here parses it.
     */
    private String extractorTreeString;

    public PhotoMathResult(boolean valid, PhotoMathSolverResult result, String extractorTreeString) {
        this.valid = valid;
        solverResult = result;
        this.extractorTreeString = extractorTreeString;
    }

    public String getExtractorTreeString() {
        return extractorTreeString;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Number of steps: ");
        // Only the solver result's default level is printed, and other levels it holds are not
        // shown. Steps are numbered from 0, so three steps print as Step 0, Step 1, Step 2.
        PhotoMathSolverStep[] steps = solverResult.getSteps(solverResult.getDefaultLevel());
        sb.append(steps.length);
        sb.append("\n\n");

        for (int i = 0; i < steps.length; ++i) {
            PhotoMathSolverStep step = steps[i];
            sb.append("Step ");
            sb.append(i);
            sb.append(":\n");
            sb.append(step.toString());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Returns the PhotoMathSolverResult object
     * @return PhotoMathSolverResult object
     */
    public PhotoMathSolverResult getSolverResult() {
        return solverResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(extractorTreeString);
        parcel.writeParcelable(solverResult, i);
        // The flag goes last as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (valid ? 1 : 0));
    }

    /**
     * Reads back in the order writeToParcel wrote.
     */
    private PhotoMathResult(Parcel source) {
        extractorTreeString = source.readString();
        solverResult = source.readParcelable(PhotoMathSolverResult.class.getClassLoader());
        valid = source.readByte() != 0;
    }

    public static final Parcelable.Creator<PhotoMathResult> CREATOR = new Parcelable.Creator<PhotoMathResult>() {
        public PhotoMathResult createFromParcel(Parcel source) {
            return new PhotoMathResult(source);
        }

        public PhotoMathResult[] newArray(int size) {
            return new PhotoMathResult[size];
        }
    };
}
