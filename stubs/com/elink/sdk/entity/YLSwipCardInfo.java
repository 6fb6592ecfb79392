package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLSwipCardInfo (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLSwipCardInfo {
    public int timeout;
    public String moneyNum;

    public YLSwipCardInfo(int timeout, String moneyNum) {
        this.timeout = timeout;
        this.moneyNum = moneyNum;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getMoneyNum() {
        return moneyNum;
    }
}
