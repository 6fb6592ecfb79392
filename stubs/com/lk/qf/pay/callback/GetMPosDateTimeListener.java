// Stand-in for the host payment app's listener com.lk.qf.pay.callback.GetMPosDateTimeListener, which the app hands to
// the reader plug-in (YLMPOS); only the members the plug-in calls.
package com.lk.qf.pay.callback;

public interface GetMPosDateTimeListener {
    void onSuccess(String dateTime);

    void onError(int code, String message);
}
