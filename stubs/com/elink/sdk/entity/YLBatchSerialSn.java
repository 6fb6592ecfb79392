package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLBatchSerialSn (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLBatchSerialSn {
    public String batchNo;
    public String serialNo;
    public String custormerSN;

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setCustormerSN(String custormerSN) {
        this.custormerSN = custormerSN;
    }
}
