package com.galvoro.smartpos.deviceservice.aidl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import testing.RemoteBinder;
import com.galvoro.smartpos.deviceservice.SmartPosDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDeviceServiceTest {

    @Test
    public void proxyHandsOutTheSubServicesTheDeviceHas() throws Exception {
        // The device decides which sub-services exist: here an EMV one, but no printer or card
        // reader.
        SmartPosDeviceService device = new SmartPosDeviceService();
        IDeviceService service = IDeviceService.Stub.asInterface(RemoteBinder.of(device));

        // in the client's process the sub-service's binder resolves to the device's own object
        assertSame(device.emv(), service.getEMV());
        // a sub-service the device lacks comes back as null, also for getters with an argument
        assertNull(service.getPrinter());
        assertNull(service.getSmartCardReader(1));
    }
}
