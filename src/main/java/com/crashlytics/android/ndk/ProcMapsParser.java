/*
 * Parses one line of /proc/<pid>/maps into a MemoryRegion, and returns null when the line does not
 * match or is not an executable file mapping.
 */
package com.crashlytics.android.ndk;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProcMapsParser {

    /**
     * The groups capture the start and end addresses, the four permission characters and the
     * trailing pathname.
     */
    private static final Pattern MAPS_LINE_PATTERN = Pattern.compile("\\s*(\\p{XDigit}+)-\\s*(\\p{XDigit}+)\\s+(.{4})\\s+\\p{XDigit}+\\s+.+\\s+\\d+\\s+(.+)");

    public static MemoryRegion parse(String line) {
        MemoryRegion memory_region = null;
        Matcher m = MAPS_LINE_PATTERN.matcher(line);

        if ( m.matches() ) {
            // Read as unsigned 64-bit values, so addresses with the top bit set do not overflow.
            long    start = new BigInteger(m.group(1), 16).longValue();
            long    end = new BigInteger(m.group(2), 16).longValue();
            // The end address is exclusive, so "7f00-7f10" gives 0x10, which is 16 bytes.
            long    size = end - start;
            String  permission = m.group(3);
            String  file = m.group(4);

            if ( isExecutableFileMapping(start, size, permission, file) ) {
                memory_region = new MemoryRegion(start, size, file);
            }
        }
        return memory_region;
    }

    /**
     * Requires an 'x' permission and a '/' in the name, so entries such as [stack] are dropped.
     */
    private static boolean isExecutableFileMapping(long start, long size, String permission, String file) {
        return permission.indexOf('x') != -1
            && file.indexOf('/') != -1;
    }

}
