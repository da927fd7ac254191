/*
 * Stand-in for the SDK's usage server's answer (outside service, not rebuilt): its HTTP status.
 */
package com.microblink.secured;

public class SubmitResponse {

    private final int status;

    public SubmitResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
