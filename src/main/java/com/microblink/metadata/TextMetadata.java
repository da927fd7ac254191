/*
 * Metadata that carries one string, stored as given and returned unchanged by getText, possibly
 * null.
 */
package com.microblink.metadata;

import android.support.annotation.Nullable;

public class TextMetadata extends Metadata {

    private String text;

    public TextMetadata(String text) {
        this.text = text;
    }

    /**
     * Gets the text, may be null
     */
    @Nullable
    public String getText(){
        return text;
    }

}
