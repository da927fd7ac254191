/*
 * Stand-in for the crash-reporting kit's core kit (outside code, not rebuilt): it keeps the options the app sets
 * and the user id it names, and sends nothing.
 */
package com.microblink.secured;

import java.util.HashMap;
import java.util.Map;

public class SecuredConfig {

    private static final Map<String, Boolean> sOptions = new HashMap<>();
    private static String sUserName;

    public static synchronized void setOption(String name, boolean value) {
        sOptions.put(name, value);
    }

    /** Names the user that crash reports would carry. */
    public static synchronized void setOption(String userName) {
        sUserName = userName;
    }
}
