/*
 * Checks that a maps line whose addresses have the top bit set is parsed into its full 64-bit
 * start and its size.
 */
package com.crashlytics.android.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ProcMapsParserTest {

    @Test
    public void mappingWithTheTopAddressBitSetIsRead() {
        MemoryRegion region = ProcMapsParser.parse(
                "ffffffc000080000-ffffffc000082000 r-xp 00000000 00:00 0 /system/lib64/libkernel.so");
        assertNotNull(region);
        assertEquals(0xffffffc000080000L, region.startAddress);
        // The size is the end minus the start: 0x...082000 - 0x...080000 = 0x2000.
        assertEquals(0x2000L, region.size);
    }
}
