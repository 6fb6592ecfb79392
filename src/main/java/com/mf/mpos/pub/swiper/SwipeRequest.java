/*
 * Bundles the parameters for one card read: amount, transaction type, timeout in seconds,
 * combined-mode flag, fast-path flag and an optional TLV list. BaseSwiper.startCardRead reads all
 * of them except the fast-path flag. Defaults are an amount of 1, a sale, 60 seconds, both flags
 * false and no TLV list.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.TerminalDevice;

import java.util.List;

public class SwipeRequest {
    // 交易金额
    long amount = 1;
    // 交易类型
    TerminalDevice.FuncType functionType = TerminalDevice.FuncType.FUNC_SALE;
    //超时时间单位(秒)
    int timeout = 60;
    // 是否一次读卡
    boolean combinedMode = false;
    // 是否使用快速流程
    boolean fastPath = false;

    // 需要发送给终端的TLV数据
    List<byte[]> tlvList = null;

    public boolean isFastPath() {
        return fastPath;
    }

    public void setFastPath(boolean fastPath) {
        this.fastPath = fastPath;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public TerminalDevice.FuncType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(TerminalDevice.FuncType functionType) {
        this.functionType = functionType;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isCombinedMode() {
        return combinedMode;
    }

    public void setCombinedMode(boolean combinedMode) {
        this.combinedMode = combinedMode;
    }

    public List<byte[]> getTlvList() {
        return tlvList;
    }

    /**
     * A non-null, non-empty list makes startCardRead fetch EMV data with sendTlvs on these entries
     * instead of sendCommandWithFlag; startSwipe always passes null.
     */
    public void setTlvList(List<byte[]> tlvList) {
        this.tlvList = tlvList;
    }
}
