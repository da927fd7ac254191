package com.microblink.secured;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * A class for writing parsed json values into objects.
 */
public abstract class JsonReaderInternalAccess {

    /**
     * Shared mutable static; every user sees the same instance.
     */
    public static JsonReaderInternalAccess INSTANCE;

    /**
     * Reads values with the given reader and writes them into the target object.
     *
     * @param jsonReader
     *            reader used to deserialize json
     * @throws IOException
     */
    public abstract void promoteNameToValue(JsonReader jsonReader) throws IOException;
}
