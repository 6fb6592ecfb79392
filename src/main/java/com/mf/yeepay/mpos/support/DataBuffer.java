/*
 * A resettable byte buffer, read by size and written at an offset.
 */
package com.mf.yeepay.mpos.support;

public interface DataBuffer {
    void reset();

    byte[] readBytes(int size, int charset);

    boolean hasBytes(int index, int length);

    void writeBytes(int offset, int index, byte[] data);

}
