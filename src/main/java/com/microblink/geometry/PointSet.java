package com.microblink.geometry;

/**
 * Points found in a frame; the native recognizer fills it, and the app reads none of its content.
 */
public class PointSet {
}
