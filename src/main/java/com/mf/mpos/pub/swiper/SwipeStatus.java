/*
 * Lists the statuses a card read reports and maps terminal results onto them. fromErrorCode turns
 * a communication error code into a status, then mergeStatus lets the reported card kind override
 * it, and getDescription gives English text for display, which SwipeResult.toString uses.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.TerminalDevice;

public enum SwipeStatus {
    /**
     * <p>无错误</p>
     */
    NOERROR,
    /**
     * <p>用户取消</p>
     */
    USERCACEL,
    /**
     * <p>强制IC卡</p>
     */
    FORCEIC,
    /**
     * <p>超时未操作</p>
     */
    TIMEOVER,
    /**
     * <p>交易失败</p>
     */
    FAIL,
    /**
     * <p>其他错误</p>
     */
    OTHERERR,
    /**
     * <p>连接建立失败</p>
     */
    CONNFAIL,
    /**
     * <p>未建立连接</p>
     */
    CONNDISCONNECT,
    /**
     * <p>通信超时</p>
     */
    COMMTIMEOUT;

    // 错误代码转换
    public static SwipeStatus fromErrorCode(TerminalDevice.ErrorCode code) {
        // 转换成交易状态
        SwipeStatus status = OTHERERR;
        // Only five codes have a case; every other code falls through to OTHERERR. For example,
        // TIMEOUT becomes COMMTIMEOUT and CANCEL becomes USERCACEL. A null code throws
        // NullPointerException at the switch.
        switch (code) {
            case NOERROR:
                status = NOERROR;
                break;
            case CONNFAIL:
                status = CONNFAIL;
                break;
            case CONNDISCONNECT:
                status = CONNDISCONNECT;
                break;
            case CANCEL:
                status = USERCACEL;
                break;
            case TIMEOUT:
                status =COMMTIMEOUT;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Only the USERCACEL, FORCEIC and TIMEOVER card kinds replace src; any other kind, such as
     * MAGCARD, returns src unchanged.
     */
    public static SwipeStatus mergeStatus(SwipeStatus src, TerminalDevice.CardKind cardKind) {
        SwipeStatus status = src;
        switch (cardKind) {
            case USERCACEL:
                status = USERCACEL;
                break;
            case FORCEIC:
                status = FORCEIC;
                break;
            case TIMEOVER:
                status = TIMEOVER;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Statuses without their own branch, such as OTHERERR, fall back to the constant's name.
     */
    public String getDescription() {
        if (this == NOERROR) {
            return "success";
        } else if (this == USERCACEL) {
            return "User Cancel";
        } else if (this == FORCEIC) {
            return "Mandatory IC card";
        } else if (this == TIMEOVER) {
            return "Timeout with card";
        } else if (this == FAIL) {
            return "transaction failed";
        } else if (this == FAIL) {
            return "transaction failed";
        } else if (this == CONNFAIL) {
            return "Device connection failed";
        } else if (this == CONNDISCONNECT) {
            return "Device is not connected";
        } else if (this == COMMTIMEOUT) {
            return "Communication timeout";
        } else {
            return name();
        }
    }
}
