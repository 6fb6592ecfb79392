/*
 * Pads numbers or strings to a length counted in GBK bytes. Also builds length-prefixed fields
 * from a prefix, a zero-padded length and the text.
 */
package com.mf.mpos.util;

import java.io.UnsupportedEncodingException;

public class StringPadUtil {

    //补齐字符串，direction为0时左补，否则右补
    //原字符串,补齐字符,补齐后长度,方向
    public static String padLeftInt(int ori,String paddingStr,int length,int direction)
    {
        return padString(String.valueOf(ori),paddingStr,length,direction);
    }

    public static String padLeftLong(long l,String paddingStr,int length,int direction)
    {
        return padString(String.valueOf(l),paddingStr,length,direction);
    }

    /**
     * Each pass adds the whole padding string and its GBK byte length, so multi-byte padding can
     * overshoot; e.g. ("7", "0", 3, 0) gives "007".
     */
    public static String padString(String ori,String paddingStr,int length,int direction)
    {
        int strLen = StringPadUtil.toGbkBytes(ori).length;
        int padLen = StringPadUtil.toGbkBytes(paddingStr).length;
        while (strLen < length) {
            if(direction == 0) {
                ori = paddingStr + ori;
            }else{
                ori = ori + paddingStr;
            }
            strLen += padLen;
        }
        return ori;
    }

    /**
     * Returns null if the GBK charset is unsupported.
     */
    public static byte [] toGbkBytes(String str){
        byte [] bb = null;
        try {
            bb = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bb;
    }

    //前缀 + 左补零的长度 + 原字符串，原字符串为空时返回""
    public static String prefixLength(String prefixStr,String ori, int lenLength){
        if(ori != null && ori.length() > 0)
        {
            // The length field counts characters, not GBK bytes; e.g. ("T", "abc", 2) gives
            // "T03abc".
            return prefixStr + StringPadUtil.padLeftInt(ori.length(), "0", lenLength, 0) + ori;
        }
        else
            return "";
    }
}
