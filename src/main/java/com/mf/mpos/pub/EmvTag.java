package com.mf.mpos.pub;

import com.mf.mpos.util.ByteUtil;

import java.util.Arrays;

/** One EMV TLV record: tag bytes and value bytes. */
public class EmvTag {
    private final byte[] tag;
    private final byte[] value;

    /**
     * Keeps the arrays it is given without copying, so getValue hands out the same array.
     */
    public EmvTag(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public boolean isTag(byte[] other) {
        return Arrays.equals(tag, other);
    }

    public byte[] getValue() {
        return value;
    }

    /** The value as hex text, pad nibbles 'F' of numbers kept. */
    public String getValueString() {
        return ByteUtil.toHex(value, value.length);
    }
}
