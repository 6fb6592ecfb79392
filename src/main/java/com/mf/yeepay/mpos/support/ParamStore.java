/*
 * Clears the store or saves one int value under a parameter name.
 */
package com.mf.yeepay.mpos.support;

public interface ParamStore {
    void clear();

    void storeParam(String paramName, int paramValue);
}
