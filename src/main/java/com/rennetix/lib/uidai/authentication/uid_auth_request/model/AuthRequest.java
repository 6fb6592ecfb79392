/*
 * Mutable request object that gathers the fields for one authentication call, each with a
 * getter/setter pair and no validation. It nests other model types rather than flattening them.
 * Usage flags come from UsageFlags, the tag field from AddressDetails, the demographic field from
 * SessionInfo, the biometric field from AuthOptions, and the PIN requirement from YesNoFlag.
 * Callers fill it through the setters in any order, because no method reads another field.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_request.model;

import com.rennetix.lib.uidai.authentication.common.types.core.AddressDetails;
import com.rennetix.lib.uidai.authentication.common.types.core.YesNoFlag;

public class AuthRequest {
    protected String ac;
    protected String uid;
    /**
     * Each nested object is stored by reference as passed, so changes the caller later makes to it
     * show up through the getter.
     */
    protected UsageFlags uses;
    protected AddressDetails tag;
    /**
     * Typed as SessionInfo despite the field name, and getDemographic/setDemographic return and
     * accept that type.
     */
    protected SessionInfo demographic;
    protected AuthOptions biometric;
    protected String txnId;
    /**
     * Unlike AuthOptions.getKind, this getter applies no default, so it returns null until set.
     */
    protected YesNoFlag pinRequired;
    /**
     * Kept as a raw string; no clock is read and no format is enforced.
     */
    protected String timestamp;
    protected String tid;
    /**
     * PIN and OTP are plain strings held and returned exactly as set.
     */
    protected String pin;
    protected String otp;
    protected String ver;

    public UsageFlags getUses() { return uses; }

    public void setUses(UsageFlags value) { this.uses = value; }

    public AddressDetails getTag() { return this.tag; }

    public void setTag(AddressDetails tag) { this.tag = tag; }

    public SessionInfo getDemographic() { return demographic; }

    public void setDemographic(SessionInfo demographic) {
        this.demographic = demographic;
    }

    public AuthOptions getBiometric() { return biometric; }

    public void setBiometric(AuthOptions biometric) {
        this.biometric = biometric;
    }

    public String getTxnId() { return txnId; }

    public void setTxnId(String txnId) { this.txnId = txnId; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public YesNoFlag getPinRequired() { return pinRequired; }

    public void setPinRequired(YesNoFlag pinRequired) { this.pinRequired = pinRequired; }

    public String getTimestamp() { return timestamp; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public String getAc() { return this.ac; }

    public void setAc(String ac) { this.ac = ac; }

    public String getVer() { return this.ver; }

    public void setVer(String ver) { this.ver = ver; }

    public String getTid() { return this.tid; }

    public void setTid(String tid) { this.tid = tid; }

    public String getPin() { return this.pin; }

    public void setPin(String pin) { this.pin = pin; }

    public String getOtp() { return this.otp; }

    public void setOtp(String otp) { this.otp = otp; }
}
