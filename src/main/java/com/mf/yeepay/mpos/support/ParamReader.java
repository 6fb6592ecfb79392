/*
 * Looks up the value for a ParamKey, returned as an untyped Object.
 */
package com.mf.yeepay.mpos.support;

public interface ParamReader {

    Object getParamValue(ParamKey param);

}
