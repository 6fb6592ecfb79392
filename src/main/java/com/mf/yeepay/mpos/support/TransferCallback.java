/*
 * Callback for a transfer: shows messages and prompts, cancels the current operation, reports
 * upload progress through a PosStateListener, and finally receives the response text along with
 * data, MAC and start-parameter bytes.
 */
package com.mf.yeepay.mpos.support;

public interface TransferCallback {

    /**
     * 显示消息
     */
    void showMessage(String message);

    /**
     * 显示提示
     */
    void showPrompt(String message);

    /**
     * 取消当前操作
     */
    void cancel();

    /**
     * 通知进度
     */
    void notifyProgress(long uploadSize, int status, PosStateListener listener);

    /**
     * 返回数据
     */
    void onResponse(String response, byte[] data, byte[] mac, byte[] startParam);
}
