/*
 * Lower-case y/n flag carried as its own string value.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_request.model;

public enum UsageFlag {
    n("n"), y("y");

    private final String value;
    UsageFlag(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    /**
     * Matches ignoring case, so "Y" and "y" both give y. Any other input, including null, makes
     * equalsIgnoreCase false for both constants, so it ends in IllegalArgumentException with the
     * input as the message.
     */
    public static UsageFlag fromString(String v) {
        for (UsageFlag c: UsageFlag.values()) {
            if (c.value.equalsIgnoreCase(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
