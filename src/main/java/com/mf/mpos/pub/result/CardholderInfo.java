/*
 * Holds a cardholder name and an application label as strings.
 */
package com.mf.mpos.pub.result;

public class CardholderInfo extends BaseResult {
    /**
     * <p>持卡人姓名</p>
     */
    public String name;
    /**
     * <p>应用标签</p>
     */
    public String label;
}
