/*
 * Stand-in for the analytics library's hit handler type (outside code).
 */
package com.microblink.secured;

import android.net.Uri;

public interface HitHandler {
    void deliver(Hit hit);

    Uri getUri();
}
