/*
 * Runs UDeviceAdmin calls through its proxy against a DeviceAdminService and checks the holder
 * objects getters fill. A value set through the proxy is read back in a StringValue or
 * BooleanValue. Whatever a holder held beforehand is replaced by the service's answer, not sent to
 * the service. JUnit makes a new instance for each test, so each test gets its own service.
 */
package com.brirara.apiservice.aidl.deviceadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirara.apiservice.DeviceAdminService;
import com.brirara.apiservice.aidl.data.BooleanValue;
import com.brirara.apiservice.aidl.data.IntValue;
import com.brirara.apiservice.aidl.data.StringValue;
import testing.RemoteBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UDeviceAdminTest {

    private final UDeviceAdmin admin = UDeviceAdmin.Stub.asInterface(RemoteBinder.of(new DeviceAdminService()));

    @Test
    public void settingsGoThroughTheProxyAndComeBackInTheHolders() throws Exception {
        // The setter and getter return 0 here, and the URL itself comes back in the holder rather
        // than as the return value.
        assertEquals(0, admin.setNTPServiceUrl("ntp.example.org"));
        StringValue url = new StringValue();
        assertEquals(0, admin.getNTPServiceUrl(url));
        assertEquals("ntp.example.org", url.getValue());

        // Camera state is kept per index: disabling index 1 leaves index 0 reporting true. The
        // same holder is reused, and each call overwrites its value.
        admin.setCameraEnabled(1, false);
        BooleanValue enabled = new BooleanValue();
        admin.getCameraEnabled(1, enabled);
        assertFalse(enabled.getValue());
        admin.getCameraEnabled(0, enabled);
        assertTrue(enabled.getValue());
    }

    @Test
    public void holdersAreOutOnly() throws Exception {
        // what the caller's holder held is not sent; the service's answer replaces it
        StringValue url = new StringValue();
        url.setValue("caller's own");
        admin.getCaptivePortalServerHttpsUrl(url);
        assertNull(url.getValue());

        // The holder is set to 7 first, so the 0 read afterwards can only have come from the
        // service.
        IntValue status = new IntValue();
        status.setValue(7);
        assertEquals(0, admin.resetCableStatus());
        admin.getCableStatus(status);
        assertEquals(0, status.getValue());
    }
}
