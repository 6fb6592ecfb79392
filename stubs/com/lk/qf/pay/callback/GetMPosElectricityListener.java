// Stand-in for the host payment app's listener com.lk.qf.pay.callback.GetMPosElectricityListener, which the app hands to
// the reader plug-in (YLMPOS); only the members the plug-in calls.
package com.lk.qf.pay.callback;

public interface GetMPosElectricityListener {
    void onSuccess(int electricity);

    void onError(int code, String message);
}
