/*
 * Y/N flag whose fromString() accepts only the exact names "Y" or "N" and throws otherwise.
 */
package com.rennetix.lib.uidai.authentication.common.types.core;

public enum YesNoFlag {
    Y, N;

    public String value() {
        return name();
    }

    public static YesNoFlag fromString(String v) {
        return valueOf(v);
    }
}
