package com.dorvafen.codes;

import com.mf.mpos.pub.TerminalDevice;

import java.util.Arrays;

/**
 * One reply of the reader: its command word, the status byte and the payload, read in sequence.
 * A reply that never came (no link, lost link, timeout, cancel, bad frame) carries that error
 * and an empty payload.
 */
public class ReaderDataSource {
    private final int command;
    private final TerminalDevice.ErrorCode errorCode;
    private final byte[] data;
    /**
     * This read cursor can move past the end of data; the readers below then pad with zeros.
     */
    private int pos;

    public ReaderDataSource(int command, int status, byte[] data) {
        this.command = command;
        this.errorCode = TerminalDevice.ErrorCode.fromStatus(status);
        this.data = data;
    }

    public ReaderDataSource(int command, TerminalDevice.ErrorCode error) {
        this.command = command;
        this.errorCode = error;
        this.data = new byte[0];
    }

    public int getCommand() {
        return command;
    }

    public TerminalDevice.ErrorCode getErrorCode() {
        return errorCode;
    }

    public byte[] getData() {
        return data;
    }

    public byte readByte() {
        // Past the end, this returns 0 without advancing.
        return pos < data.length ? data[pos++] : 0;
    }

    /** The next n bytes; past the end of the payload the missing bytes are zero. */
    public byte[] readBytes(int n) {
        // copyOfRange pads with zeros past the end, and pos still advances by n. For example, with
        // 3 data bytes, pos 2 and n 4, the result is 1 real byte plus 3 zeros, and pos becomes 6.
        byte[] b = Arrays.copyOfRange(data, Math.min(pos, data.length), Math.min(pos, data.length) + n);
        pos += n;
        return b;
    }

    /** A field with a 2-byte length prefix. */
    public byte[] readBytes() {
        // Big-endian: 01 02 gives 258.
        int n = ((readByte() & 0xff) << 8) | (readByte() & 0xff);
        // The length is clipped to the bytes left, so a short payload gives a shorter field rather
        // than a zero-padded one.
        return readBytes(Math.min(n, Math.max(0, data.length - pos)));
    }

    public String readString(int n) {
        // trim() strips padding spaces and NULs, which are characters at or below U+0020.
        return new String(readBytes(n), PacketEncoder.TEXT).trim();
    }
}
