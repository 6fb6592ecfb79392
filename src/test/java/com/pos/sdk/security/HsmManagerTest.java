package com.pos.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pos.sdk.TestCards;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;
import com.pos.service.SecurityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HsmManagerTest {
    private SecurityService pad;
    private HsmManager hsm;
    private final List<String> events = new ArrayList<>();
    private final HsmManager.Listener listener = new HsmManager.Listener() {
        public void onPasswordManageRet(HsmManager m, int result) {
        }

        public void onKeyboardShow(HsmManager m, byte[] data, int count) {
            events.add("keyboard" + data.length);
        }

        public void onPedPinBlockRet(HsmManager m, int result, byte[] block) {
            events.add("block " + ByteUtils.bytesToHexString(block));
        }

        public void onKeyboardInput(HsmManager m, int key) {
            events.add("input" + key);
        }

        public void onPedVerifyPin(HsmManager m, int result, byte[] data) {
            events.add(Integer.toHexString(result) + " " + ByteUtils.bytesToHexString(data));
        }

        public void onError(HsmManager m, int what, int extra) {
            events.add("error" + Integer.toHexString(extra));
        }

        public void onHwSelfCheckRet(HsmManager m, int result, int detail) {
        }

        public void onHwSensorTriggered(HsmManager m, int triggered, byte[] value, byte[] time) {
        }

        public void onInfo(HsmManager m, int what, int extra) {
        }
    };

    @Before
    public void setUp() {
        pad = new SecurityService("SN001", TestCards.card());
        ShadowServiceManager.addBinderService("com.pos.service.security", IPosSecurity.class, pad);
        hsm = HsmManager.getInstance();
        hsm.addListener(listener);
    }

    @After
    public void tearDown() {
        hsm.removeListener(listener);
    }

    private void awaitEvents(String last) throws InterruptedException {
        for (int i = 0; i < 200 && (events.isEmpty() || !events.get(events.size() - 1).startsWith(last)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlinePinWithDukptKeyGivesBlockAndKsn() throws Exception {
        // IPEK and KSN of the ANSI X9.24 test vectors (BDK 0123456789ABCDEFFEDCBA9876543210)
        byte[] ipek = ByteUtils.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A");
        byte[] ksn = ByteUtils.hexToBytes("FFFF9876543210E00000");
        assertEquals(0, hsm.storeWithLabel(1, HsmManager.USAGE_1, HsmManager.ALGO_TYPE_1, ipek, "pin", ksn));
        byte[] info = new byte[24];
        System.arraycopy("0000401234567890".getBytes(), 0, info, 0, 16);
        assertEquals(0, hsm.invokeWithTag(2, 1, 0, 5000, info, "0,4,5,6,7,8,9,10,11,12"));
        pad.type("1234E");
        awaitEvents("block");
        // PIN 1234 with PAN 4012345678909: the X9.24 vector's first PIN block, with KSN ...E00001
        assertEquals("[keyboard13, input1, input2, input3, input4, block 081b9c1845eb993a7a0affff9876543210e00001]",
                events.toString());
    }
}
