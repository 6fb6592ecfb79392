package com.gardazo.xpos.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One TLV item as TlvParser fills it: tag, length bytes and value as lower-case hex.
 */
public class TlvNode {
    public String tag;
    public String lengthBytes;
    public String value;
    public boolean constructed;
    public List<TlvNode> children = new ArrayList<TlvNode>();

    @Override
    public String toString() {
        // Fields are joined by single spaces. An unset field prints as "null".
        return tag + " " + lengthBytes + " " + value;
    }
}
