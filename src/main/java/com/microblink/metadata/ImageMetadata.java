package com.microblink.metadata;

import android.support.annotation.Nullable;

import com.microblink.image.Image;

/**
 * Metadata wrapping an image; the getter returns whatever was passed in, null included.
 */
public class ImageMetadata extends Metadata {

    private Image image;

    public ImageMetadata(Image image) {
        this.image = image;
    }

    /**
     * Retrieves the {@link Image} passed to this metadata.
     */
    @Nullable
    public Image getImage() {
        return image;
    }
}
