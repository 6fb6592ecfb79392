/*
 * Checks that a BtChannelService proxy over a RemoteBinder wrapping a BtChannelLoop reports ready
 * only after connect, and that written bytes come back in order across reads of any buffer size.
 */
package com.pos.sdk.spchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.pos.service.BtChannelLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class BtChannelServiceTest {

    @Test
    public void bytesWrittenComeBackThroughTheBinder() throws RemoteException {
        BtChannelLoop loop = new BtChannelLoop();
        BtChannelService channel = BtChannelService.BtChannelStub.asInterface(RemoteBinder.of(loop));
        assertFalse(channel.isReady());
        loop.connect();
        assertTrue(channel.isReady());
        assertEquals(5, channel.writeData("hello".getBytes()));
        byte[] buf = new byte[3];
        // Five bytes are queued: a 3-byte buffer takes "hel", the next read into 8 bytes returns
        // only the 2 left, and a third read finds 0.
        assertEquals(3, channel.readData(buf));
        assertEquals("hel", new String(buf));
        buf = new byte[8];
        assertEquals(2, channel.readData(buf));
        assertEquals("lo", new String(buf, 0, 2));
        assertEquals(0, channel.readData(buf));
    }
}
