/*
 * Plain mutable holder for terminal, merchant, batch, trace and card fields plus an integer
 * status.
 */
package com.mf.mpos.bluetooth2;

public class TerminalInfo {
    public String terminalId;
    public String merchantId;
    public String acquirerName;
    public String batchNo;
    public String traceNo;
    public String merchantName;
    public String cardNo;
    public int status;
}
