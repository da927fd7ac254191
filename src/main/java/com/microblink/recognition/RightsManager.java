/*
 * Records whether the licence unlocked and which rights it grants; a right counts only while the
 * licence is active.
 */
package com.microblink.recognition;

import java.util.EnumSet;
import java.util.Set;

/**
 * What the unlocked licence grants: whether it is active, and its rights.
 */
public class RightsManager {

    private final boolean licenseActive;
    private final Set<LicenseRight> granted;

    RightsManager(boolean licenseActive, Set<LicenseRight> granted) {
        this.licenseActive = licenseActive;
        // EnumSet.copyOf throws on an empty non-EnumSet collection, so an empty input gets its own
        // empty set.
        this.granted = granted.isEmpty() ? EnumSet.noneOf(LicenseRight.class) : EnumSet.copyOf(granted);
    }

    public boolean isLicenseActive() {
        return licenseActive;
    }

    public boolean isRightGranted(LicenseRight right) {
        return licenseActive && granted.contains(right);
    }
}
