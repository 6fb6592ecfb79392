/*
 * Runs EmvAidRidConfigurator against a SmartPosDeviceService behind a RemoteBinder, so each AID
 * and CA key load crosses the AIDL proxy, then reads the service's EMV tables directly. Action 1
 * loads the tables; action 3 is expected to empty both AID tables and the key list.
 */
package com.rennetix.lib.verifone.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import testing.RemoteBinder;
import com.galvoro.smartpos.deviceservice.SmartPosDeviceService;
import com.galvoro.smartpos.deviceservice.aidl.IDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmvAidRidConfiguratorTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts from a fresh
     * service and no tables carry over.
     */
    private final SmartPosDeviceService device = new SmartPosDeviceService();

    private EmvAidRidConfigurator configurator() throws Exception {
        return new EmvAidRidConfigurator(IDeviceService.Stub.asInterface(RemoteBinder.of(device)).getEMV());
    }

    @Test
    public void loadsAidsIntoBothTablesAndCaKeys() throws Exception {
        EmvAidRidConfigurator configurator = configurator();
        configurator.updateAids(1);
        configurator.updateRids(1);

        SmartPosDeviceService.Emv emv = device.emv();
        // one record per AID: contact 13 distinct of 19 sent, contactless 10 of 13
        assertEquals(13, emv.aids(1).size());
        assertEquals(10, emv.aids(2).size());
        assertTrue(emv.aids(1).contains("a0000000651010"));
        assertTrue(emv.aids(2).contains("a0000000032010"));
        // one key per RID and index: 54 records sent, two of them repeat one, two others share A000000025/CA
        assertEquals(52, emv.caKeys().size());
        // Keys are looked up by the lower-case RID followed by the index, here RID a000000025 with
        // index ca.
        assertTrue(emv.caKeys().contains("a000000025ca"));
    }

    @Test
    public void actionThreeClearsBothTablesAndTheKeys() throws Exception {
        EmvAidRidConfigurator configurator = configurator();
        configurator.updateAids(1);
        configurator.updateRids(1);

        // Action 3 follows a full load, so the clearing is seen on tables that are not empty.
        configurator.updateAids(3);
        configurator.updateRids(3);
        assertEquals(0, device.emv().aids(1).size());
        assertEquals(0, device.emv().aids(2).size());
        assertEquals(0, device.emv().caKeys().size());
    }
}
