package com.mf.mpos.pub.swiper;

/**
 * Receives prompt text on the main thread.
 */
public interface SwiperListener {

    /**
     * 回调界面信息
     *
     * @param message 信息
     */
    void onMessage(String message);

}
