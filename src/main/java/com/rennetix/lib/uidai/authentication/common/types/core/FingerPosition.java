/*
 * Names which finger a value refers to, with UNKNOWN for the case where it is not known.
 */
package com.rennetix.lib.uidai.authentication.common.types.core;

public enum FingerPosition {
    UNKNOWN,
    RIGHT_THUMB,
    RIGHT_RING,
    RIGHT_MIDDLE,
    RIGHT_LITTLE,
    RIGHT_INDEX,
    LEFT_THUMB,
    LEFT_RING,
    LEFT_MIDDLE,
    LEFT_LITTLE,
    LEFT_INDEX;

    public final String value() {
        return name();
    }

    /**
     * Case-sensitive lookup by constant name: "RIGHT_THUMB" works, while "right_thumb" throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static FingerPosition fromString(String v) {
        return valueOf(v);
    }

}
