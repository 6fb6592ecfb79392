package com.pos.sdk.spchannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class BtChannelServiceTest {
    /** A channel whose peer answers each written packet with the bytes queued for it. */
    static class Channel extends BtChannelService.BtChannelStub {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        final ArrayDeque<Byte> incoming = new ArrayDeque<>();
        public boolean isReady() { return true; }
        public int readData(byte[] buf) {
            int n = 0;
            while (n < buf.length && !incoming.isEmpty()) buf[n++] = incoming.poll();
            return n;
        }
        public int writeData(byte[] buf) {
            written.write(buf, 0, buf.length);
            for (byte b : buf) incoming.add(b);
            return buf.length;
        }
    }

    @Test
    public void bytesWrittenThroughTheProxyAreReadBackInPieces() throws Exception {
        Channel service = new Channel();
        BtChannelService channel = BtChannelService.BtChannelStub.asInterface(RemoteBinder.of(service));

        assertTrue(channel.isReady());
        assertEquals(5, channel.writeData(new byte[] {1, 2, 3, 4, 5}));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, service.written.toByteArray());

        byte[] buf = {9, 9, 9};
        assertEquals(3, channel.readData(buf));
        assertArrayEquals(new byte[] {1, 2, 3}, buf);
        buf = new byte[] {9, 9, 9};
        assertEquals(2, channel.readData(buf));
        assertArrayEquals("the rest of the buffer keeps its bytes", new byte[] {4, 5, 9}, buf);
        assertEquals("nothing left reads as zero", 0, channel.readData(buf));
    }
}
