package com.dorvafen.codes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dorvafen.command.Command;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.param.TransParam;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The link to the reader: one classic-Bluetooth RFCOMM socket (serial port profile) and the
 * framing spoken over it. A frame is STX 0x02, the payload length (2 bytes), the command word
 * (2 bytes), a status byte (0 in requests, an ErrorCode ordinal in replies), the payload, and a
 * check byte, the XOR of every byte from the length through the payload. Numbers are big-endian.
 */
public class SdkContext {
    /**
     * Every frame starts with this byte. readFrame drops whatever comes before it, so noise or the
     * tail of a broken frame is skipped.
     */
    public static final int STX = 0x02;
    /**
     * The reply wait when a caller gives none: 70 s, counted from the moment the request is
     * written.
     */
    public static final int DEFAULT_TIMEOUT_MS = 70000;
    /**
     * The longest pause allowed between two bytes of one frame before the frame counts as cut
     * short.
     */
    static final int GAP_MS = 500;
    /**
     * The standard Serial Port Profile UUID, used to look up the reader's RFCOMM service.
     */
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static Context appContext;
    public static volatile boolean stopRequested;
    /**
     * Volatile because the reader thread compares it with its own socket without the lock.
     * Replacing or clearing it ends that thread's loop.
     */
    private static volatile BluetoothSocket socket;
    /**
     * Written to only while holding the class lock, so two requests never interleave their bytes.
     */
    private static OutputStream out;
    /**
     * Kept after close so that open with "" or null can reconnect to the same reader.
     */
    private static String address;
    /**
     * Copy-on-write so the reader thread can walk the list in deliver while execute adds and
     * removes entries without a lock.
     */
    private static final CopyOnWriteArrayList<Exchange> exchanges = new CopyOnWriteArrayList<>();

    /** One request waiting for its reply: the frames handed to it, and whether it was cancelled. */
    private static class Exchange {
        final int command;
        final boolean hearsEvents;
        final BlockingQueue<ReaderDataSource> replies = new LinkedBlockingQueue<>();
        volatile boolean cancelled;

        Exchange(int command, boolean hearsEvents) {
            this.command = command;
            this.hearsEvents = hearsEvents;
        }
    }

    public static void setStopFlag(boolean stop) {
        stopRequested = stop;
    }

    /** Opens the link to the reader at a Bluetooth address (kept if already open); "" reopens the last one. */
    public static synchronized boolean open(String addr) {
        if (addr == null || addr.isEmpty()) {
            addr = address;
        }
        if (addr == null) {
            return false;
        }
        // An open link to the same address is reused. Any other address first closes the current
        // link.
        if (socket != null && addr.equals(address)) {
            return true;
        }
        // Closing also hands CONNDISCONNECT to every pending exchange and ends the old reader
        // thread's loop.
        close();
        final BluetoothSocket s;
        final InputStream in;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A discovery in progress slows down or breaks an RFCOMM connect, so it is stopped
            // first.
            adapter.cancelDiscovery();
            s = adapter.getRemoteDevice(addr).createRfcommSocketToServiceRecord(SERIAL_PORT);
            // Blocks until connected or failed, holding the class lock, so execute, close and
            // isOpen on other threads wait meanwhile.
            s.connect();
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (IOException | RuntimeException e) {
            return false;
        }
        // Published only after both streams exist, so nothing writes to a half-set link.
        socket = s;
        address = addr;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loops while this socket is still the current one. A newer link or close ends
                    // it.
                    while (socket == s) {
                        deliver(readFrame(in));
                    }
                } catch (IOException e) {
                    // The read also fails when the socket is closed. lost then does nothing unless
                    // s is still the current link.
                    lost(s);
                }
            }
        }, "reader-link");
        // A daemon thread, so a blocked read does not hold the JVM open.
        reader.setDaemon(true);
        reader.start();
        // Called with the class lock held. The listener must not wait on another thread that calls
        // into SdkContext.
        if (Controller.pluginListener != null) {
            Controller.pluginListener.onPlugin(addr);
        }
        return true;
    }

    public static synchronized boolean isOpen() {
        return socket != null;
    }

    public static synchronized void close() {
        if (socket == null) {
            return;
        }
        try {
            // Closing the socket also unblocks the reader thread's pending read.
            socket.close();
        } catch (IOException ignored) {
        }
        // Cleared before the notice goes out, so an exchange woken by it already sees the link as
        // closed.
        socket = null;
        // No shown command word is 0, so deliver hands this error frame to all pending exchanges.
        // They return at once rather than at their timeout.
        deliver(new ReaderDataSource(0, ErrorCode.CONNDISCONNECT));
        if (Controller.pluginListener != null) {
            Controller.pluginListener.onPlugout(address);
        }
    }

    private static synchronized void lost(BluetoothSocket s) {
        // Only the link that failed is closed. A stale reader thread cannot close a newer one.
        if (socket == s) {
            close();
        }
    }

    /** Makes the pending exchanges return CANCEL. */
    public static void cancel() {
        // Seen only when an exchange's 20 ms poll comes back empty. Exchanges started afterwards
        // are not affected.
        for (Exchange x : exchanges) {
            x.cancelled = true;
        }
    }

    /**
     * Hands a frame to the exchange waiting for its command word, an event to the one that hears
     * events, and an error that no exchange waits for (a lost link, an unreadable frame) to all.
     * A reply that no exchange waits for any more is dropped.
     */
    private static void deliver(ReaderDataSource frame) {
        // The first match wins. Of two exchanges waiting for the same command word, the earlier
        // one gets the reply, and only the first that hears events gets them.
        for (Exchange x : exchanges) {
            if (x.command == frame.getCommand() || x.hearsEvents && frame.getCommand() == Command.EVENT) {
                x.replies.add(frame);
                return;
            }
        }
        // Unmatched frames without an error are dropped, including events that nobody hears.
        if (frame.getErrorCode() != ErrorCode.NOERROR) {
            for (Exchange x : exchanges) {
                x.replies.add(frame);
            }
        }
    }

    public static ReaderDataSource execute(Command command) {
        return execute(command, DEFAULT_TIMEOUT_MS, null);
    }

    public static ReaderDataSource execute(Command command, int timeoutMs) {
        return execute(command, timeoutMs, null);
    }

    /**
     * Sends one request and waits up to timeoutMs for the reply with the same command word; the
     * event bytes the reader pushes meanwhile (Command.EVENT frames) go to events. Several
     * exchanges may wait at once, each for its own reply.
     */
    public static ReaderDataSource execute(Command command, int timeoutMs, TransParam.Listener events) {
        int cmd = command.getCommand();
        Exchange x = new Exchange(cmd, events != null);
        // Checking the link, registering and writing happen under one lock, so a close cannot slip
        // in between the check and the write.
        synchronized (SdkContext.class) {
            if (socket == null) {
                return new ReaderDataSource(cmd, ErrorCode.CONNFAIL);
            }
            // Registered before sending, so a fast reply is not dropped as unwanted.
            exchanges.add(x);
            try {
                out.write(frame(cmd, 0, command.getPayload()));
                out.flush();
            } catch (IOException e) {
                // A failed write closes the link for every exchange, not only this one.
                exchanges.remove(x);
                close();
                return new ReaderDataSource(cmd, ErrorCode.CONNDISCONNECT);
            }
        }
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                // Short polls let cancel and the deadline be noticed within about 20 ms when no
                // frame arrives.
                ReaderDataSource reply = x.replies.poll(20, TimeUnit.MILLISECONDS);
                if (reply == null) {
                    if (x.cancelled) {
                        return new ReaderDataSource(cmd, ErrorCode.CANCEL);
                    }
                    if (System.currentTimeMillis() >= deadline) {
                        return new ReaderDataSource(cmd, ErrorCode.TIMEOUT);
                    }
                } else if (reply.getCommand() == Command.EVENT) {
                    if (events != null) {
                        events.onEvent(reply.readByte());
                    }
                } else {
                    // Any other frame ends the wait, including the error frames deliver hands to
                    // all exchanges. Its status comes from the reader or from the link.
                    return reply;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting is treated as a cancel.
            return new ReaderDataSource(cmd, ErrorCode.CANCEL);
        } finally {
            // Unregisters on every path, so a late reply is dropped or goes to another exchange.
            exchanges.remove(x);
        }
    }

    /**
     * Only the low 16 bits of the payload length and command, and the low 8 bits of status, are
     * written. Example: command 0x8101 with an empty payload gives 02 00 00 81 01 00 80, where 80
     * = 00^00^81^01^00.
     */
    public static byte[] frame(int command, int status, byte[] payload) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(STX);
        b.write(payload.length >>> 8);
        b.write(payload.length);
        b.write(command >>> 8);
        b.write(command);
        b.write(status);
        b.write(payload, 0, payload.length);
        byte[] f = b.toByteArray();
        int check = 0;
        // Starts at 1 because STX is not part of the check.
        for (int i = 1; i < f.length; i++) {
            // Bytes sign-extend here, but write keeps only the low 8 bits of check, so the result
            // is the same.
            check ^= f[i];
        }
        b.write(check);
        return b.toByteArray();
    }

    /**
     * Reads one frame, waiting for its start as long as it takes. A frame whose next byte is
     * more than GAP_MS late (it stopped short) or that fails its check byte gives OTHERERR. The
     * end of the stream is an IOException.
     */
    public static ReaderDataSource readFrame(InputStream in) throws IOException {
        int b;
        do {
            // Blocks with no time limit while waiting for a frame to begin.
            b = in.read();
            if (b < 0) {
                throw new EOFException("link closed");
            }
        } while (b != STX);
        // Length (2 bytes), command word (2 bytes), status byte.
        byte[] head = new byte[5];
        int check = 0;
        for (int i = 0; i < head.length; i++) {
            if ((b = next(in)) < 0) {
                // There is no command word yet, so this error goes out as command 0, which deliver
                // hands to every pending exchange.
                return new ReaderDataSource(0, ErrorCode.OTHERERR);
            }
            head[i] = (byte) b;
            check ^= b;
        }
        int cmd = ((head[2] & 0xff) << 8) | (head[3] & 0xff);
        byte[] payload = new byte[((head[0] & 0xff) << 8) | (head[1] & 0xff)];
        // One round past the payload reads the check byte, which is XORed in but not stored. A
        // good frame then XORs to 0.
        for (int i = 0; i <= payload.length; i++) {
            if ((b = next(in)) < 0) {
                // Carries the command word, so the error reaches the exchange waiting for it.
                return new ReaderDataSource(cmd, ErrorCode.OTHERERR);
            }
            if (i < payload.length) {
                payload[i] = (byte) b;
            }
            check ^= b;
        }
        if ((check & 0xff) != 0) {
            return new ReaderDataSource(cmd, ErrorCode.OTHERERR);
        }
        return new ReaderDataSource(cmd, head[4] & 0xff, payload);
    }

    /** The next byte of a frame, -1 if it is GAP_MS late. */
    private static int next(InputStream in) throws IOException {
        long deadline = System.currentTimeMillis() + GAP_MS;
        while (in.available() == 0) {
            if (System.currentTimeMillis() >= deadline) {
                return -1;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        // available() was non-zero, so this read does not block.
        return in.read();
    }
}
