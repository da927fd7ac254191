/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class ClientParams {

    private String hitType;
    private String clientId;
    private String userId;
    private String sessionControl;
    private double sampleRate;
    private boolean nonInteraction;
    private String advertisingId;
    private boolean adTargetingEnabled;

    public String getHitType() {
        return hitType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionControl() {
        return sessionControl;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public boolean isNonInteraction() {
        return nonInteraction;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isAdTargetingEnabled() {
        return adTargetingEnabled;
    }
}
