/*
 * Stand-in for the analytics library's tracker (outside code, not rebuilt): it logs each hit it is given and
 * sends nothing.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String mName;
    private String mScreenName;

    Tracker(String name) {
        mName = name;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new HashMap<>(hit);
        if (mScreenName != null) {
            logged.put("&cd", mScreenName);
        }
        Log.i(TAG, mName + " hit " + logged);
    }
}
