/*
 * Hands over a PbocResult on success, or a code and message.
 */
package com.mf.mpos.lefu;

public interface PbocCallback extends ErrorCallback {
    void onPboc(PbocResult result);
}
