package com.microblink.metadata;

/**
 * Base class for all metadata objects.
 */
public abstract class Metadata {}
