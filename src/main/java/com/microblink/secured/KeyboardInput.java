package com.microblink.secured;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Which keys may be pressed now. A cell without a key (a decor cell) is always allowed.
 */
public class KeyboardInput {

    private final EnumSet<KeyboardKey> allowed;

    public KeyboardInput(Collection<KeyboardKey> allowed) {
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
        // is built separately.
        this.allowed = allowed.isEmpty() ? EnumSet.noneOf(KeyboardKey.class) : EnumSet.copyOf(allowed);
    }

    public boolean isAllowed(KeyboardKey key) {
        return key == null || allowed.contains(key);
    }
}
