package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLInputPin (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLInputPin {
    public int timeout;
    public String pan;

    public YLInputPin(int timeout, String pan) {
        this.timeout = timeout;
        this.pan = pan;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getPan() {
        return pan;
    }
}
