/*
 * y/n outcome whose constant names are upper case but whose string values are lower case.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_response.model;

public enum AuthStatus {
    N("n"),
    Y("y");

    private final String value;

    AuthStatus(String value) {
        this.value = value;
    }

    public final String value() {
        return value;
    }

    /**
     * Case-sensitive match on the lower-case value, so "y" gives Y while "Y" throws
     * IllegalArgumentException. This differs from valueOf("Y"), which matches the name.
     */
    public static AuthStatus fromString(String v) {
        for (AuthStatus status: AuthStatus.values()) {
            if (status.value.equals(v)) {
                return status;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
