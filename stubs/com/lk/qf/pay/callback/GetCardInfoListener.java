// Stand-in for the host payment app's listener com.lk.qf.pay.callback.GetCardInfoListener, which the app hands to
// the reader plug-in (YLMPOS); only the members the plug-in calls.
package com.lk.qf.pay.callback;

import com.lk.qf.pay.standard.CardInfo;

public interface GetCardInfoListener {
    void onSuccess(CardInfo cardInfo);

    void onError(int code, String message);
}
