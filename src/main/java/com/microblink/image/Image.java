package com.microblink.image;

/**
 * An image the recognizer hands out with its metadata; the native recognizer fills it, and the app reads none of its content.
 */
public class Image {
}
