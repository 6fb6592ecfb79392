/*
 * Two public string fields: a TLV hex text and a flag.
 */
package com.mf.mpos.lefu;

public class EmvRequest {
    public String tlvHex;
    public String flag;
}
