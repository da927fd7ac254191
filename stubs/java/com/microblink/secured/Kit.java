/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

import android.content.Context;

public abstract class Kit<T> {

    private Context context;
    private final IdManager idManager = new IdManager();

    public abstract String getVersion();

    public abstract String getIdentifier();

    protected boolean initialize() {
        return true;
    }

    protected abstract T doInBackground();

    public Context getContext() {
        return context;
    }

    IdManager getIdManager() {
        return idManager;
    }
}
