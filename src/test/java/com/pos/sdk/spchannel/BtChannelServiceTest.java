package com.pos.sdk.spchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.service.BtChannelLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtChannelServiceTest {

    @Test
    public void bytesWrittenComeBackThroughTheBinder() throws RemoteException {
        BtChannelLoop loop = new BtChannelLoop();
        // a binder that is not local, so calls go through the SDK's proxy and parcels
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return loop.transact(code, data, reply, flags);
            }
        };
        BtChannelService channel = BtChannelService.BtChannelStub.asInterface(remote);
        assertFalse(channel.isReady());
        loop.connect();
        assertTrue(channel.isReady());
        assertEquals(5, channel.writeData("hello".getBytes()));
        byte[] buf = new byte[3];
        assertEquals(3, channel.readData(buf));
        assertEquals("hel", new String(buf));
        buf = new byte[8];
        assertEquals(2, channel.readData(buf));
        assertEquals("lo", new String(buf, 0, 2));
        assertEquals(0, channel.readData(buf));
    }
}
