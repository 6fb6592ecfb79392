package com.elink.sdk.callback;

/** Stand-in for the elink host app's GetDateTimeListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface GetDateTimeListener {
    void onGetDateTimeSucc(String dateTime);
}
