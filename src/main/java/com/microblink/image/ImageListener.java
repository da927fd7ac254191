package com.microblink.image;

import android.os.Parcelable;

/**
 * Listener for images; it is Parcelable so an instance can be passed inside a Bundle or Intent.
 */
public interface ImageListener extends Parcelable {

    /**
     * Called when an image is available.
     *
     * @param image the available {@link Image}
     */
    void onImageAvailable(Image image);
}
