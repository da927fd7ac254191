package com.microblink.geometry;

/**
 * A four-cornered shape found in a frame; the native recognizer fills it, and the app reads none of its content.
 */
public class Quadrilateral {
}
