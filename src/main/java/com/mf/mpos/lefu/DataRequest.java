/*
 * Holds one public string field, wireFormatPayload, and has no behavior.
 */
package com.mf.mpos.lefu;

public class DataRequest {
    public String wireFormatPayload;
}
