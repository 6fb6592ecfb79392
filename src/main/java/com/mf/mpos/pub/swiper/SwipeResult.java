/*
 * Collects the outcome of one card read filled in by BaseSwiper: a status, card-kind flags, and
 * magnetic or IC fields as strings and bytes. Which fields are set depends on the path taken, and
 * the rest keep Java defaults of null, false or 0. For example, a swiped card leaves cardSn and
 * icData null, while a combined-mode chip read leaves serviceCode and track3 null.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.util.HexUtil;
import com.mf.mpos.util.ByteUtil;

public class SwipeResult {
    // 返回状态
    public SwipeStatus status;
    // 是否为ic卡
    public boolean icCard;
    // 是否为磁条卡
    public boolean magCard;
    // 是否为射频等转磁条卡
    public boolean rfCard;
    // 是否出现磁条卡降级
    public boolean fallback;
    //是否强制IC刷卡
    public boolean forceIc;
    // 卡片原始数据
    public byte[] cardData;
    // 磁条卡字段
    // 卡号
    public String pan;
    // 有效期
    public String expiryDate;
    public String serviceCode;
    public String track2;
    public String track3;
    /**
     * For IC reads this is the decoded track 2 string's length; for magnetic reads it is copied
     * from the reader's reported length.
     */
    public int track2Length;
    public int track3Length;
    // 随机数值
    public byte[] randomData;
    // IC卡字段
    // 卡序列号纯字符
    public String cardSn;
    // IC卡数据
    public byte[] icData;
    public int icDataLength;

    /**
     * status must be set, or the getDescription call throws NullPointerException. Only the first
     * icDataLength bytes of icData are printed, and a null icData prints as empty text.
     */
    @Override
    public String toString() {
        return "Result:" + status.getDescription() + "\n" +
                "Whether magnetic stripe card:" + (magCard ? "Yes" : "No") + "\n" +
                "Whether to force ic card:" + (forceIc ? "Yes" : "No") + "\n" +
                "Whether IC card:" + (icCard ? "Yes" : "No") + "\n" +
                "Whether RF:" + (rfCard ? "Yes" : "No") + "\n" +
                "Whether FallBack:" + (fallback ? "Yes" : "No") + "\n" +
                "main account:" + pan + "\n" +
                "Card validity:" + expiryDate + "\n" +
                "Service code:" + serviceCode + "\n" +
                "Track 2 length:" + track2Length + "\n" +
                "Track 2 message:" + track2 + "\n" +
                "Track 3 length:" + track3Length + "\n" +
                "Track 3 message:" + track3 + "\n" +
                "Random data:" + HexUtil.toHex(randomData) + "\n" +
                "Card sn:" + cardSn + "\n" +
                "IC Card Data:" + (icData == null ? "" : ByteUtil.toHex(icData, icDataLength)) + "\n";
    }
}
