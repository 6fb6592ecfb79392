/*
 * Two-letter purpose code that parses and prints by its exact constant name.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_request.model;

public enum AuthPurpose {

    P, X;

    public final String value() {
        return name();
    }

    public static AuthPurpose fromString(String v) {
        return valueOf(v);
    }

}
