/*
 * Deprecated logging interface with one message method per severity and a getter and setter for an
 * integer log level.
 */
package com.google.android.gms.analytics;

@Deprecated
public interface Logger {

    @Deprecated
    void verbose(String message);

    @Deprecated
    void warn(String message);

    @Deprecated
    void setLogLevel(int level);

    @Deprecated
    void info(String message);

    @Deprecated
    void error(String message);

    @Deprecated
    int getLogLevel();
}
