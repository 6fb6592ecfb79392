/*
 * Pairs an AuthPurpose kind with a free string value.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_request.model;

public class AuthOptions {
    protected AuthPurpose kind;
    protected String value;

    /**
     * A null field reads back as X, so callers never see null, but the field itself stays null
     * until setKind stores a non-null kind.
     */
    public AuthPurpose getKind() {
        return kind == null ? AuthPurpose.X : kind;
    }

    public void setKind(AuthPurpose kind) {
        this.kind = kind;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
