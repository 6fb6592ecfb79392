/*
 * Public fields: amount, other amount, transaction type and force-online flag.
 */
package com.mf.mpos.lefu;

public class PbocRequest {
    public String amount;
    public String otherAmount;
    public int transType;
    public boolean forceOnline;
}
