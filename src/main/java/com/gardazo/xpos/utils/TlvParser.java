/*
 * Decodes BER-TLV data given as a hex string into TlvNode records that hold the tag, the raw
 * length bytes and the value as lowercase hex. parse converts the string with hexToBytes and hands
 * the bytes to collectTlv. collectTlv recurses into constructed tags and gathers only primitive
 * leaves into one static list, which is why parse is synchronized. parseItems runs a separate walk
 * with its own list that records tags and length fields but no values. readTlvLength decodes short
 * and long length forms, and findByTag searches a node list.
 */
package com.gardazo.xpos.utils;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {

    /**
     * Shared by every level of collectTlv's recursion, so nested leaves land in the same list as
     * top-level ones; parse replaces it before each run.
     */
    private static ArrayList<TlvNode> parsedItems = new ArrayList<TlvNode>();

    /**
     * 采用递归算法解析TLV数据，并且三个字段均以Hex字符串遍历存储在TlvNode
     *
     * @param tlvData
     *            TLV数据
     * @return TLV数据节点集合
     */
    public static synchronized List<TlvNode> parse(String tlvData) {
        try {
            // A new list rather than clear(), so a list returned by an earlier parse keeps its
            // contents.
            parsedItems = new ArrayList<TlvNode>();
            return collectTlv(hexToBytes(tlvData));
        } catch (Exception e) {
            // Truncated input (an index running past the array) or the length check below both end
            // up here; leaves decoded before the failure are still returned, and null only when
            // there are none.
            if (parsedItems.size() > 0) {
                return parsedItems;
            } else {
                return null;
            }
        }

    }

    private static List<TlvNode> collectTlv(byte[] array) {
        // get tag
        int i = 0;
        while (i < array.length) {
            boolean constructed = false;
            byte cur = array[i];
            // is structure and public tag
            if ((cur & 0x20) == 0x20) {
                constructed = true;
            }
            // extended tag
            byte[] tag = null;
            // Low five bits all set mean a multi-byte tag; every following byte with 0x80 set is
            // followed by one more. For 9F 02 the loop never steps, len = 0+1+1 = 2, tag "9f02";
            // for DF 81 01 it steps once, len = 3.
            if ((cur & 0x1F) == 0x1F) {
                int start = i;
                while ((array[i + 1] & 0x80) == 0x80) {
                    i++;
                }
                // Counts the first byte, the continuation bytes stepped over, and the final byte
                // whose 0x80 bit is clear.
                int len = i - start + 1 + 1;
                tag = new byte[len];
                System.arraycopy(array, start, tag, 0, len);
                i = start + len;
            } else {
                tag = new byte[1];
                tag[0] = cur;
                i = i + 1;
                // ignore the rest
                if (cur == 0) {
                    break;
                }
            }
            // skip the tag to get length byte(s)
            cur = array[i];
            // explicit length
            byte[] length = null;
            // multi bytes
            if ((cur & 0x80) != 0x00) {
                // Long form: the low seven bits count the length bytes that follow, and the first
                // byte is copied too so readTlvLength can tell the forms apart. For 82 01 00,
                // lenlen = 3 and the length is 256.
                int lenlen = (cur & 0x7F) + 1;
                length = new byte[lenlen];
                System.arraycopy(array, i, length, 0, lenlen);
                i = i + lenlen;
            } else {
                length = new byte[1];
                length[0] = cur;
                i = i + 1;
            }
            int len = readTlvLength(length);
            // A negative length can come from four length bytes overflowing int; either case
            // throws into parse's catch.
            if (len < 0 || len > array.length - i) {
                throw new IllegalArgumentException("TLV length exceeds available data");
            }
            // get Value
            byte[] tlvvalue = new byte[len];
            System.arraycopy(array, i, tlvvalue, 0, len);
            i = i + len;
            // A constructed node adds only its children, through the shared list, so the container
            // itself is not recorded and every node parse returns has constructed false.
            if (constructed) {
                collectTlv(tlvvalue);
            } else {
                TlvNode item = new TlvNode();
                item.tag = bytesToHex(tag);
                item.lengthBytes = bytesToHex(length);
                item.value = bytesToHex(tlvvalue);
                item.constructed = constructed;
                // add to list
                parsedItems.add(item);
            }

        }
        return parsedItems;
    }

    /**
     * 从TLV数据中获取出所有支持的标签<br/>
     * 如果出现重复的标签，则会有多个
     *
     * @param tlvData
     *            TLV数据
     * @return 标签集合
     */
    public static List<TlvNode> parseItems(String tlvData) {
        try {
            return collectFlat(hexToBytes(tlvData));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses a local list, so it neither touches parsedItems nor needs synchronization, and it keeps
     * the constructed flag on each node.
     */
    private static List<TlvNode> collectFlat(byte[] array) {
        ArrayList<TlvNode> items = new ArrayList<TlvNode>();
        // get tag
        int i = 0;
        while (i < array.length) {
            boolean constructed = false;
            byte cur = array[i];
            // is structure and public tag
            if ((cur & 0x20) == 0x20) {
                constructed = true;
            }
            // extended tag
            byte[] tag = null;
            if ((cur & 0x1F) == 0x1F) {
                int start = i;
                while ((array[i + 1] & 0x80) == 0x80) {
                    i++;
                }
                int len = i - start + 1 + 1;
                tag = new byte[len];
                System.arraycopy(array, start, tag, 0, len);
                i = start + len;
            } else {
                tag = new byte[1];
                tag[0] = cur;
                i = i + 1;
                // ignore the rest
                if (cur == 0) {
                    break;
                }
            }
            // skip the tag to get length byte(s)
            cur = array[i];
            // explicit length
            byte[] length = null;
            // multi bytes
            if ((cur & 0x80) != 0x00) {
                int lenlen = (cur & 0x7F) + 1;
                length = new byte[lenlen];
                System.arraycopy(array, i, length, 0, lenlen);
                i = i + lenlen;
            } else {
                length = new byte[1];
                length[0] = cur;
                i = i + 1;
            }

            TlvNode item = new TlvNode();
            item.tag = bytesToHex(tag);
            item.lengthBytes = bytesToHex(length);
            item.constructed = constructed;
            items.add(item);
        }
        return items;
    }

    /**
     * Long form accumulates the bytes after the first, big-endian: 82 01 2C gives (0x01 << 8) |
     * 0x2C = 300. Short form is the byte itself, 0 to 127.
     */
    private static int readTlvLength(byte[] lengthBytes) {
        if ((lengthBytes[0] & 0x80) == 0x80) {
            int i = 1, res = 0;
            int maxLen = lengthBytes[0] & 0x7F;
            while (i < (1 + maxLen)) {
                // res << 8, [Binary]
                res <<= 8;
                res |= lengthBytes[i] & 0xFF;
                i++;
            }
            return res;
        } else {
            return lengthBytes[0] & 0xFF;
        }
    }

    /**
     * Each pair of hex digits becomes high*16 + low, so "9F" is 159, stored as byte -97. A
     * trailing odd character is dropped and a non-hex character throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString.length() < 1)
            return null;
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            bytes[i] = (byte) (Integer.parseInt(
                    hexString.substring(i * 2, i * 2 + 1), 16) * 16 + Integer
                    .parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return bytes;
    }

    protected static String bytesToHex(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: 0x0A
            // becomes "10a", then "0a".
            String hex = Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
            ret += hex;
        }
        return ret;
    }

    /**
     * Depth-first search returning the first node whose tag matches ignoring case (bytesToHex
     * writes lowercase), descending into children of constructed nodes; null when nothing matches.
     */
    public static TlvNode findByTag(List<TlvNode> tlvList, String tag)
    {
        TlvNode res = null;
        for (int i = 0; i < tlvList.size(); i++)
        {
            TlvNode node = tlvList.get(i);
            if (node.tag.equalsIgnoreCase(tag))
            {
                res = node;
                break;
            }
            else
            {
                if (node.constructed)
                {
                    res = findByTag(node.children, tag);
                    if (res != null)
                    {
                        break;
                    }
                }
            }
        }
        return res;
    }

    public static void main(String[] args) {
        List<TlvNode> nodelist = parse("");
        for (TlvNode node : nodelist) {
            System.out.println(node.toString());
        }
        TlvNode node = findByTag(nodelist, "");
        System.out.println(""+node.value);
    }


    public static boolean isWellFormed(String tlv)
    {
        boolean res = true;
        if (tlv.startsWith(""))
        {
            res = true;
        }
        else if (tlv.startsWith(""))
        {
            res = false;
        }
        else
        {
            // Only the first TLV is inspected: a constructed first tag, a zero first byte, an
            // extended tag that reaches the end of the data, or a declared length longer than the
            // remaining bytes makes the result false.
            byte[] array = hexToBytes(tlv);
            int p = 0;
            // get tag
            // constructed
            if ((array[p] & 0x20) == 0x20)
            {
                res = false;
            }
            // extended
            else if ((array[p] & 0x1F) == 0x1F)
            {
                while ((array[p + 1] & 0x80) == 0x80)
                {
                    p++;
                }
                p = p + 2;
                // too long
                if (p >= array.length)
                {
                    res = false;
                }
            }
            else
            {
                p++;
                // ignore the rest
                if (array[p - 1] == 0)
                {
                    res = false;
                }
            }
            if (res)
            {
                // skip the tag to get length byte(s)
                // explicit length
                byte[] length = null;
                // multi bytes
                if ((array[p] & 0x80) != 0x00)
                {
                    int lenlen = (array[p] & 0x7F) + 1;
                    length = new byte[lenlen];
                    p = p + lenlen;
                }
                else
                {
                    length = new byte[1];
                    length[0] = array[p];
                    p = p + 1;
                }
                int len = readTlvLength(length);
                // p now points just past the length field, so p + len is where the first value
                // would end.
                if (p + len > array.length)
                {
                    res = false;
                }
            }
        }
        return res;
    }

}
