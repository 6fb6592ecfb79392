/*
 * Returns one parameter value as a string, or an error.
 */
package com.mf.mpos.lefu;

public interface ParamCallback extends ErrorCallback {
    void onParam(String value);
}
