// Stand-in for the host payment app's bean com.zfzf.depend.entity.EMVOnlineData: the issuer's answer
// (field 55 data and response code) the app writes back to the card through the reader plug-in.
package com.zfzf.depend.entity;

public class EMVOnlineData {
    private final String onlineData;
    private final String responseCode;

    public EMVOnlineData(String onlineData, String responseCode) {
        this.onlineData = onlineData;
        this.responseCode = responseCode;
    }

    public String getOnlineData() {
        return onlineData;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
