/*
 * Holds a session id, a session key and a value string as three independent mutable fields. Each
 * field starts null, and every setter overwrites its field with no checks.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_request.model;

public class SessionInfo {
    protected String sessionId;
    protected String sessionKey;
    protected String value;

    // Get Methods
    public String getSessionId() { return sessionId; }
    public String getSessionKey() { return sessionKey; }
    public String getValue() { return value; }

    // Set Methods
    public void setSessionId(String value) { this.sessionId = value; }
    public void setSessionKey(String value) { this.sessionKey = value; }
    public void setValue(String value) { this.value = value; }
}
