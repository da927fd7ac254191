/*
 * Stand-in for the client of the SDK's usage server (outside service, not rebuilt; usage reporting is off in the
 * app): it submits nothing and reports the failure to its callback.
 */
package com.microblink.secured;

import android.os.AsyncTask;

public class SubmitTask extends AsyncTask<UsageRequest, Void, SubmitResponse> {

    public interface Callback {
        void onResponse(SubmitResponse response);

        void onFailure(Exception e);
    }

    private final Callback callback;

    public SubmitTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected SubmitResponse doInBackground(UsageRequest... requests) {
        return null;
    }

    @Override
    protected void onPostExecute(SubmitResponse response) {
        callback.onFailure(new UnsupportedOperationException("The usage server is not available"));
    }
}
