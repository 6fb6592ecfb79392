package com.elink.sdk.callback;

import com.elink.sdk.entity.YLBackCardData;

/** Stand-in for the elink host app's WaitingCardListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface WaitingCardListener {
    void onWaitingCardSucc(YLBackCardData data);
    void onError(int code, String msg);
}
