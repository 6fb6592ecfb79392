package com.pos.service;

import com.pos.sdk.spchannel.BtChannelService;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Kozen terminal's Bluetooth byte channel (not the SDK's code): a loop, every
 * byte written comes back to the reader in order. Until connect() (or after disconnect()) it is
 * not ready and moves no bytes.
 */
public class BtChannelLoop extends BtChannelService.BtChannelStub {
    private final LinkedBlockingQueue<Byte> bytes = new LinkedBlockingQueue<>();
    private volatile boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
        bytes.clear();
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    /** The bytes waiting, up to buf's size; -1 when not connected. */
    @Override
    public int readData(byte[] buf) {
        if (!connected) {
            return -1;
        }
        int n = 0;
        Byte b;
        while (n < buf.length && (b = bytes.poll()) != null) {
            buf[n++] = b;
        }
        return n;
    }

    /** The count written; -1 when not connected. */
    @Override
    public int writeData(byte[] buf) {
        if (!connected || buf == null) {
            return -1;
        }
        for (byte b : buf) {
            bytes.offer(b);
        }
        return buf.length;
    }
}
