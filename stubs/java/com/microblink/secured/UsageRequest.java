/*
 * Stand-in for a request to the SDK's usage server (outside service, not rebuilt).
 */
package com.microblink.secured;

public class UsageRequest {
}
