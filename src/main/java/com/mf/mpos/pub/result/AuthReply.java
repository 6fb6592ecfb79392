/*
 * Holds whether a check succeeded and text explaining the outcome.
 */
package com.mf.mpos.pub.result;

public class AuthReply extends BaseResult {
    /**
     * <p>是否校验成功</p>
     */
    public boolean verified;
    /**
     * <p>校验结果说明</p>
     */
    public String reason;
}
