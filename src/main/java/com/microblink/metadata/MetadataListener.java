package com.microblink.metadata;

/**
 * Receives metadata objects, which callers may need to test by subtype.
 */
public interface MetadataListener {

    /**
     * Called when a metadata object is available.
     *
     * @param metadata the available metadata object
     */
    void onMetadataAvailable(Metadata metadata);
}
