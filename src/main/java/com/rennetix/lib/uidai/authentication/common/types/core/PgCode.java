/*
 * Two-constant code whose value() is its exact name, so value() and fromString() round-trip.
 */
package com.rennetix.lib.uidai.authentication.common.types.core;

public enum PgCode {

    P, G;

    public final String value() {
        return name();
    }

    public static PgCode fromString(String v) {
        return valueOf(v);
    }

}
