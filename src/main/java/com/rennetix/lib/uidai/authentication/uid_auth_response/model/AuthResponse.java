/*
 * Mutable result of an authentication call. It carries a y/n AuthStatus plus message, error code,
 * uid status, tid and info strings, all set and read independently.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_response.model;

public class AuthResponse {
    protected String message;
    /**
     * No method links errCode to authStatus, so callers must read both themselves.
     */
    protected String errCode;
    protected String uidStatus;
    protected AuthStatus authStatus;
    protected String tid;
    protected String info;

    // Get Methods
    public String getErrCode() { return this.errCode; }
    public String getUidStatus() { return this.uidStatus; }
    public String getInfo() { return this.info; }
    public AuthStatus getAuthStatus() { return this.authStatus; }
    public String getMessage() { return this.message; }
    public String getTid() { return this.tid; }

    // Set Methods
    public void setErrCode(String value) { this.errCode = value; }
    public void setUidStatus(String value) { this.uidStatus = value; }
    public void setInfo(String value) { this.info = value; }
    public void setAuthStatus(AuthStatus value) { this.authStatus = value; }
    public void setMessage(String value) { this.message = value; }
    public void setTid(String value) { this.tid = value; }
}
