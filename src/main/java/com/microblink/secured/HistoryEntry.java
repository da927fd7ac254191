package com.microblink.secured;

import com.microblink.results.photomath.PhotoMathResult;

import java.util.Date;

/**
 * One history entry: a result and when it was last used. Stored with the application's Gson serializer, which
 * writes the result as its extractor tree string.
 */
public class HistoryEntry {

    /** Entries written with an older version are dropped when history is read. */
    static final int CURRENT_VERSION = 1;

    private int version = CURRENT_VERSION;
    private PhotoMathResult result;
    private Date date;

    public HistoryEntry(PhotoMathResult result) {
        this.result = result;
        // The date is the creation time until touch() is called.
        this.date = new Date();
    }

    public static HistoryEntry fromResult(PhotoMathResult result) {
        return new HistoryEntry(result);
    }

    public int getVersion() {
        return version;
    }

    public PhotoMathResult getResult() {
        return result;
    }

    public void setResult(PhotoMathResult result) {
        this.result = result;
    }

    /** Marks the entry as used now. */
    public void touch() {
        date = new Date();
    }

    /** Entries match when both hold results of the same expression. */
    public boolean matches(HistoryEntry other) {
        // An entry with a null result matches nothing, not even another entry with a null result.
        return other != null && result != null && other.result != null
                && result.getExtractorTreeString().equals(other.result.getExtractorTreeString());
    }
}
