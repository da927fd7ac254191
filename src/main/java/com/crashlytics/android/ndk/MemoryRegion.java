/*
 * Holds one memory mapping as a start address, a size in bytes and the mapped name.
 */
package com.crashlytics.android.ndk;

class MemoryRegion {
    public final long startAddress;
    public final long size;
    public final String name;

    public MemoryRegion(long startAddress, long size, String name) {
        this.startAddress = startAddress;
        this.size = size;
        this.name = name;
    }
}
