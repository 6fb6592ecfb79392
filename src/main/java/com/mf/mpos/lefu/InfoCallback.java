/*
 * Delivers an info string on success, and onError on failure.
 */
package com.mf.mpos.lefu;

public interface InfoCallback extends ErrorCallback {
    void onInfo(String info);
}
