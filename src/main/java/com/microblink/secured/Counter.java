package com.microblink.secured;

public class Counter implements TypeAdapterFactory {
    private final int value;

    public Counter() {
        // Defaults to a value of 1.
        this(1);
    }

    public Counter(int value) {
        this.value = value;
    }
}
