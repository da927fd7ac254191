/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class CampaignParams {

    private String name;
    private String source;
    private String medium;
    private String keyword;
    private String content;
    private String id;
    private String adNetworkId;
    private String gclid;
    private String dclid;
    private String aclid;

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getMedium() {
        return medium;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public String getGclid() {
        return gclid;
    }

    public String getDclid() {
        return dclid;
    }

    public String getAclid() {
        return aclid;
    }
}
