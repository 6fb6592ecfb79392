/*
 * Walks a byte buffer as a sequence of TLV records with one-byte tags and BER-style lengths, and
 * builds such records. The constructor parses the first header, and next moves position past the
 * current value and parses again. getTag and getData read the record at the current position only
 * while valid is true. Parsing stops at a tag byte of 0x00 or 0xFF, at an unsupported length form
 * or at a value that would run past the buffer end.
 */
package com.pos.sdk.utils;

public class TlvReader {
    private static final String TAG = "PosTlv";
    private byte[] buffer;
    private int bufferLength;
    private int position;
    /**
     * startOffset plus bufferLength is the exclusive end every value must fit within, since
     * bufferLength counts from startOffset and not from index 0.
     */
    private int startOffset;
    /**
     * position holds the current record's tag index, and each parseHeader recomputes valueOffset
     * and valueLength for that record.
     */
    private int valueLength;
    private int valueOffset;
    private boolean valid;

    public TlvReader(byte[] buffer) {
        this.buffer = buffer;
        this.startOffset = 0;
        this.bufferLength = buffer.length;
        this.position = this.startOffset;
        this.valid = parseHeader();
    }

    public TlvReader(byte[] buffer, int offset, int bufferLength) {
        this.buffer = buffer;
        this.startOffset = offset;
        this.bufferLength = bufferLength;
        this.position = offset;
        this.valid = parseHeader();
    }

    /**
     * Once a header fails, valid stays false and every later next returns false. For example, 5A
     * 02 AA BB 00 gives tag 0x5A with value AA BB, then next lands on 00 and returns false.
     */
    public boolean next() {
        if (!this.valid) {
            return false;
        }
        this.position = this.valueOffset + this.valueLength;
        this.valid = parseHeader();
        return this.valid;
    }

    public boolean isValid() {
        return this.valid;
    }

    public int getTag() {
        if (!this.valid) {
            return 0;
        }
        return this.buffer[this.position] & 255;
    }

    public byte[] getData() {
        if (!this.valid) {
            return null;
        }
        byte[] data = new byte[this.valueLength];
        System.arraycopy(this.buffer, this.valueOffset, data, 0, this.valueLength);
        return data;
    }

    // Reads the one-byte tag and the BER length (short form, 0x81 or 0x82) at the current position.
    private boolean parseHeader() {
        boolean valid = false;
        try {
            // 0x00 and 0xFF act as terminators, so neither can serve as a tag.
            if ((this.buffer[this.position] & 255) == 255 || this.buffer[this.position] == 0) {
                return false;
            }
            if ((this.buffer[this.position + 1] & 255) < 128) {
                this.valueLength = this.buffer[this.position + 1] & 255;
                this.valueOffset = this.position + 2;
            } else if ((this.buffer[this.position + 1] & 255) == 129) {
                this.valueLength = this.buffer[this.position + 2] & 255;
                this.valueOffset = this.position + 3;
            } else if ((this.buffer[this.position + 1] & 255) == 130) {
                // Reads a two-byte big-endian length; for example, 82 01 2C gives 300, with the
                // value starting four bytes after the tag.
                this.valueLength = (this.buffer[this.position + 3] & 255) | (((this.buffer[this.position + 2] & 255) << 8) | 0);
                this.valueOffset = this.position + 4;
            } else {
                return false;
            }
            if (this.valueOffset + this.valueLength <= this.startOffset + this.bufferLength) {
                valid = true;
            }
            return valid;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    // Builds tag + BER length + value; lengths above 65535 are not supported.
    public static byte[] encodeTlv(int tag, byte[] srcDat, int offset, int length) {
        byte[] lengthField;
        if (srcDat == null || length < 0 || length > srcDat.length || offset > srcDat.length) {
            return null;
        }
        // Picks the shortest length form the reader accepts; for example, length 200 gives 81 C8
        // and a 203-byte record.
        if (length < 128) {
            lengthField = new byte[1];
            lengthField[0] = (byte) (length & 255);
        } else if (length <= 255) {
            lengthField = new byte[2];
            lengthField[0] = (byte) 0x81;
            lengthField[1] = (byte) (length & 255);
        } else if (length <= 65535) {
            lengthField = new byte[3];
            lengthField[0] = (byte) 0x82;
            lengthField[1] = (byte) ((length >> 8) & 255);
            lengthField[2] = (byte) (length & 255);
        } else {
            return null;
        }
        byte[] tlvData = new byte[(lengthField.length + 1) + length];
        // Only the low eight bits of tag are kept, matching the single tag byte the reader parses.
        tlvData[0] = (byte) (tag & 255);
        System.arraycopy(lengthField, 0, tlvData, 1, lengthField.length);
        System.arraycopy(srcDat, offset, tlvData, lengthField.length + 1, length);
        return tlvData;
    }

    public static byte[] encodeTlv(int tag, byte[] value) {
        return encodeTlv(tag, value, 0, value.length);
    }

    public static byte[] encodeByteTlv(int tag, byte value) {
        return encodeTlv(tag, new byte[]{value}, 0, 1);
    }

    /**
     * The value is the whole array returned by ByteUtils.shortToBigEndian, and encodeIntTlv does
     * the same with intToBigEndian.
     */
    public static byte[] encodeShortTlv(int tag, short value) {
        return encodeTlv(tag, ByteUtils.shortToBigEndian(value));
    }

    public static byte[] encodeIntTlv(int tag, int value) {
        return encodeTlv(tag, ByteUtils.intToBigEndian(value));
    }
}
