package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.TerminalDevice;

/**
 * Card-read entry points; calls block until the read finishes.
 */
public interface Swiper {

    /**
     * 开始一次刷卡交易操作
     *
     * @param transAmount  交易金额
     * @param func         交易功能
     * @param transTimeOut 交易有效时间，秒
     * @param isCombined   是否一次读取
     * @return 刷卡交易结果
     */
    SwipeResult startSwipe(final long transAmount, final TerminalDevice.FuncType func, final int transTimeOut, final boolean isCombined);

    /**
     * 开始一次刷卡交易操作（可以指定需要发送的TLV数据）
     *
     * @param request 刷卡交易使用的常用参数
     * @return 刷卡交易结果
     */
    SwipeResult startCardRead(SwipeRequest request);

    /**
     * 连接主机后将主机返回的数据交给终端设备处理
     *
     * @param isSuccess 主机交易是否成功
     * @param respCode  主机返回的数据
     * @return 终端处理是否成功
     */
    boolean verifyOnline(boolean isSuccess, byte[] respCode);

}
