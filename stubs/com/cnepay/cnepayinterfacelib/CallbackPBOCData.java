package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's CallbackPBOCData (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class CallbackPBOCData {
    private final String authCode;
    private final byte[] pbocData;

    public CallbackPBOCData(String authCode, byte[] pbocData) {
        this.authCode = authCode;
        this.pbocData = pbocData;
    }

    public String getAuthCode() {
        return authCode;
    }

    public byte[] getPbocData() {
        return pbocData;
    }
}
