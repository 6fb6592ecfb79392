/*
 * Groups six y/n usage flags and a free dataTag string. All are independent mutable fields with
 * getters and setters.
 */
package com.rennetix.lib.uidai.authentication.uid_auth_request.model;

public class UsageFlags {
    /**
     * Flag fields start null and have no default, so a getter returns null until its setter is
     * called. Only UsageFlag.y or n, or null, can be stored.
     */
    protected UsageFlag otpFlag;
    /**
     * The one non-flag field, kept as an unchecked string.
     */
    protected String dataTag;
    protected UsageFlag pinFlag;
    protected UsageFlag bioFlag;
    protected UsageFlag demoFlag;
    protected UsageFlag pfaFlag;
    protected UsageFlag fmrFlag;

    // Get Methods
    public UsageFlag getOtpFlag() { return this.otpFlag; }
    public String getDataTag() { return this.dataTag; }
    public UsageFlag getPinFlag() { return this.pinFlag; }
    public UsageFlag getBioFlag() { return this.bioFlag; }
    public UsageFlag getDemoFlag() { return this.demoFlag; }
    public UsageFlag getPfaFlag() { return this.pfaFlag; }
    public UsageFlag getFmrFlag() { return this.fmrFlag; }

    // Set Methods
    public void setOtpFlag(UsageFlag value) { this.otpFlag = value; }
    public void setDataTag(String value) { this.dataTag = value; }
    public void setPinFlag(UsageFlag value) { this.pinFlag = value; }
    public void setBioFlag(UsageFlag value) { this.bioFlag = value; }
    public void setDemoFlag(UsageFlag value) { this.demoFlag = value; }
    public void setPfaFlag(UsageFlag value) { this.pfaFlag = value; }
    public void setFmrFlag(UsageFlag value) { this.fmrFlag = value; }
}
