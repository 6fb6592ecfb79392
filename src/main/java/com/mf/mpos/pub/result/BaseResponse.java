/*
 * Parses a response payload into tag-length-value entries keyed by a one-byte tag, then offers
 * typed readers over them. loadFromRecv must run first, because every getter looks values up in
 * tlvMap. An absent tag reads as null for text and hex, and as 0 for numbers.
 */
package com.mf.mpos.pub.result;

import android.util.Log;

import com.mf.mpos.util.ByteUtil;
import com.dorvafen.codes.ReaderDataSource;

import java.util.HashMap;

public class BaseResponse extends BaseResult {

    // 业务层别的对象与底层解耦的数据容器，就是一个 Map<Byte, byte[]> 的封装
    HashMap<Byte, byte[]> tlvMap = new HashMap<>();

    /**
     * Each entry is one tag byte, a two-byte big-endian length and that many value bytes; e.g. 01
     * 00 02 AB CD stores tag 1 with value AB CD. A trailing fragment too short for its length
     * field or its value ends the loop and is dropped, while entries already read are kept.
     */
    public void loadFromRecv(ReaderDataSource dataSource) {
        byte[] response = dataSource.getData();

        //当前指针
        int pos = 0;
        //读取报文中的TLV
        while (pos < response.length) {
            //标记
            byte tag = response[pos];
            pos += 1;
            //值长度
            if (response.length - pos < 2) {
                break;
            }
            int valueLen = readBigEndian(response, pos, 2);
            pos += 2;
            Log.d("CommTLVResult", "loadFromRecv len:" + valueLen);
            if (valueLen > response.length - pos) {
                break;
            }
            byte[] value = new byte[valueLen];
            System.arraycopy(response, pos, value, 0, value.length);
            pos = pos + value.length;
            // A repeated tag replaces the earlier value, so the last occurrence wins; the map is
            // not cleared here, so a second call adds to the entries from the first.
            tlvMap.put(tag, value);
        }
    }

    public byte[] getTlv(byte key){
        byte[] buffer = null;
        if (tlvMap.containsKey(key)) {
            buffer = tlvMap.get(key);
        }
        return buffer;
    }

    static int bytesToInt(byte[] value) {
        int result = 0;
        if (value != null) {
            result = readBigEndian(value, 0, value.length);
        }

        return result;
    }

    // 按大端序读取 length 个字节为整数
    static int readBigEndian(byte[] buffer, int offset, int length) {
        int result = 0;
        if (buffer != null) {
            for (int i = 0; i < length; i++) {
                // Each step shifts the total one byte left; e.g. bytes 01 2C give 1*256+44 = 300.
                // Int arithmetic wraps, so with more than four bytes only the last four count.
                result = result * 256 + (buffer[offset + i] & 0xff);
            }
        }

        return result;
    }

    public int getIntByTag(byte tag) {
        return bytesToInt(getTlv(tag));
    }

    public int getIntField(CardResult.DataTag tag) {
        return getIntByTag(tag.getTagValue());
    }

    public boolean getFlagField(CardResult.DataTag tag) {
        return isTagTrue(tag.getTagValue());
    }

    public boolean isTagTrue(byte tag) {
        // Only a value whose bytes read as exactly 1 counts as true, so 01 and 00 01 are true,
        // while 02 or an absent tag are false.
        return getIntByTag(tag) == 1;
    }

    public String getStringByTag(byte tag) {
        String result = null;
        byte[] target = getTlv(tag);
        if (target != null) {
            // Decoded with the platform default charset.
            result = new String(getTlv(tag));
        }

        return result;
    }

    public String getStringField(CardResult.DataTag tag) {
        return getStringByTag(tag.getTagValue());
    }

    /**
     * Hex text of the value, two characters per byte.
     */
    public String getHexByTag(byte tag) {
        String result = null;
        byte[] target = getTlv(tag);

        if (target != null) {
            result = ByteUtil.toHex(target, target.length);
        }

        return result;
    }

    public String getHexField(CardResult.DataTag tag) {
        return getHexByTag(tag.getTagValue());
    }

}
