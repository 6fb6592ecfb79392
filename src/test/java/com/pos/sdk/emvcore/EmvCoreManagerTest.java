/*
 * Runs whole EMV transactions through the EmvCoreManager singleton against an EmvCoreService
 * registered with Robolectric's ServiceManager. device() registers a card and one terminal AID.
 * run() starts a 1500 amount transaction with a listener that answers each prompt as a payment app
 * would, then waits for onFinished. Steps are kept in a concurrent list and a latch marks the end.
 * Tests then check the step order and the data objects read back from the core.
 */
package com.pos.sdk.emvcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.RemoteException;

import com.pos.sdk.TestCards;
import com.pos.sdk.utils.ByteUtils;
import com.pos.service.EmvCoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmvCoreManagerTest {
    private final EmvCoreManager emv = EmvCoreManager.getInstance();
    /**
     * Written from callback threads and read by the test thread, hence the copy-on-write list.
     */
    private final List<String> steps = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private EmvCoreService core;

    /**
     * Each test builds its own service and registers it under the same name. The terminal AID
     * A000000003 is the leading part the VISA applications share; the MASTERCARD card's
     * A0000000041010 gets no common application.
     */
    private void device(String... card) {
        core = new EmvCoreService(TestCards.card(card));
        ShadowServiceManager.addBinderService("com.pos.service.emvcore", IPosEmvCore.class, core);
        EmvTransactionData aid = new EmvTransactionData();
        aid.AID = ByteUtils.hexToBytes("A000000003");
        aid.terminalCountryCode = ByteUtils.hexToBytes("0356");
        aid.transCurrencyCode = ByteUtils.hexToBytes("0356");
        assertEquals(EmvErrorCodes.EMV_OK, emv.setTransactionData(aid));
    }

    /** Answers every step the way a payment app does, with the given host response code. */
    private EmvCoreListener host(String respCode, int pinResult) {
        return new EmvCoreListener.EmvCoreListenerStub() {
            public void onEvent(int event, Bundle b) {
                steps.add("event" + event);
                // On EVENT_17 the listener answers at once through setPin, so the test chooses the
                // verify result: 0 passes and 4 fails.
                if (event == EmvCoreManager.EVENT_17) {
                    Bundle pin = new Bundle();
                    pin.putInt(EmvCoreManager.PinParams.OUT_PIN_VERIFY_RESULT, pinResult);
                    pin.putByteArray(EmvCoreManager.PinParams.OUT_PIN_BLOCK, new byte[8]);
                    emv.setPin(pin);
                }
            }

            public void onSelectApplication(List<String> apps, boolean force) {
                steps.add("select" + apps);
                Bundle b = new Bundle();
                // Picks index 1, so with VISA CREDIT and VISA ELECTRON listed the second one runs,
                // and tag 4F later reads A0000000032010.
                b.putInt(EmvCoreManager.CommonParams.DATA, 1);
                emv.setTransactionInfo(b);
            }

            public void onConfirmCardInfo(int code, Bundle info) {
                steps.add("confirm " + info.getString(EmvCoreManager.CardData.CARD));
                Bundle b = new Bundle();
                b.putBoolean(EmvCoreManager.CardData.CONFIRM, true);
                emv.setTransactionInfo(b);
            }

            public void onRequestOnlineProcess(Bundle data) {
                // Records only whether the online data contains the text 9F26, then replies with
                // the host code: 00 approves and 05 declines in these tests.
                steps.add("online " + data.getString(EmvCoreManager.OnlineResult.EMV_DATA).contains("9F26"));
                Bundle b = new Bundle();
                b.putString(EmvCoreManager.OnlineResult.OUT_AUTH_RESP_CODE, respCode);
                emv.setTransactionInfo(b);
            }

            public void onTransactionResult(int result, Bundle data) {
                steps.add("result" + result);
            }

            public void onError(int error) {
                steps.add("error" + error);
            }

            public void onProcessData(Bundle b) {
            }

            public void onFinished() {
                steps.add("finished");
                finished.countDown();
            }
        };
    }

    private void run(EmvCoreListener listener) throws InterruptedException {
        Bundle start = new Bundle();
        start.putLong(EmvCoreManager.TransactionConfig.TRANS_AMOUNT, 1500);
        assertEquals(EmvErrorCodes.EMV_OK, emv.startWithCallback(start, listener));
        // Fails the test if onFinished does not arrive within 10 seconds.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void transactionRunsEveryStepAndIsApproved() throws Exception {
        device("applications", "A0000000031010:VISA CREDIT,A0000000032010:VISA ELECTRON");
        run(host("00", 0));
        assertEquals("[event16, select[VISA CREDIT, VISA ELECTRON], confirm 4761739001010010, event17, online true, result0, finished]",
                steps.toString());
        Bundle aid = new Bundle();
        emv.getDataObject(0x4F, aid);
        assertEquals("a0000000032010", ByteUtils.bytesToHexString(aid.getByteArray(EmvCoreManager.CommonParams.DATA)));
    }
    @Test
    public void configurationListsAndStates() {
        device();
        // Before any key is loaded, the public key state reports EMV_NOT_INITIALIZED.
        assertEquals(EmvCoreManager.ErrorCodes.STATE_0, emv.getTransactionState());
        assertEquals(EmvErrorCodes.EMV_NOT_INITIALIZED, emv.getPublicKeyState());
        PublicKeyInfo key = new PublicKeyInfo();
        key.RID = ByteUtils.hexToBytes("A000000003");
        key.keyIndex = (byte) 0x92;
        key.keyModulus = new byte[176];
        assertEquals(EmvErrorCodes.EMV_OK, emv.setPublicKeyInfo(key));
        assertEquals(EmvErrorCodes.EMV_OK, emv.getPublicKeyState());
        EmvCapk capk = new EmvCapk();
        capk.rid = key.RID;
        capk.modulus = key.keyModulus;
        assertEquals(EmvErrorCodes.EMV_OK, emv.setTerminalConfig(capk));
        assertEquals(EmvErrorCodes.EMV_OK, emv.setCardConfig(new EmvTerminalParam()));
        // state queries report and delete nothing
        assertEquals(EmvErrorCodes.EMV_OK, emv.getTerminalConfigState());
        assertEquals(EmvErrorCodes.EMV_OK, emv.getCardConfigState());
        assertEquals(1, emv.getTerminalConfigList().size());
        assertEquals(1, emv.getCardConfigList().size());
        assertEquals((byte) 0x92, emv.getPublicKeyInfoList().get(0).keyIndex);
        assertEquals(1, emv.getTransactionDataList().size());
        EmvTransactionData same = new EmvTransactionData();
        same.AID = ByteUtils.hexToBytes("A000000003");
        // The same AID again replaces the entry instead of adding one, so the list stays at 1.
        emv.setTransactionData(same);
        assertEquals(1, emv.getTransactionDataList().size());
        assertEquals("EMV_AID_READ", emv.getStringValue(EmvErrorCodes.EMV_AID_READ));
    }

    @Test
    public void hostDeclineEndsDeclinedWithAac() throws Exception {
        device();
        run(host("05", 0));
        // The last step is finished, so the result sits second to last: result 1 after host code
        // 05.
        assertEquals("result1", steps.get(steps.size() - 2));
        // substring(6) skips the first three bytes of the returned data and compares what is left
        // with 00.
        assertEquals("00", ByteUtils.bytesToHexString(emv.getData(new String[]{"9F27"})).substring(6));
    }

    @Test
    public void cardWithoutCommonApplicationEndsWithError() throws Exception {
        device("applications", "A0000000041010:MASTERCARD");
        run(host("00", 0));
        assertEquals("[event16, error" + EmvErrorCodes.EMV_AID_READ + ", finished]", steps.toString());
    }

    @Test
    public void failedPinMarksCardholderVerificationFailed() throws Exception {
        device();
        run(host("00", 4));
        Bundle tvr = new Bundle();
        emv.getDataObject(0x95, tvr);
        // Byte index 2 of the tag 0x95 value is expected to be 0x80 after PIN result 4.
        assertEquals((byte) 0x80, tvr.getByteArray(EmvCoreManager.CommonParams.DATA)[2]);
    }

    @Test
    public void remoteFailureGivesRemoteError() {
        // A dynamic proxy that throws RemoteException from every method acts as a dead service.
        IPosEmvCore gone = (IPosEmvCore) Proxy.newProxyInstance(IPosEmvCore.class.getClassLoader(),
                new Class<?>[]{IPosEmvCore.class}, (proxy, method, args) -> {
                    throw new RemoteException("service died");
                });
        ShadowServiceManager.addBinderService("com.pos.service.emvcore", IPosEmvCore.class, gone);
        assertEquals(EmvErrorCodes.EMV_REMOTE_ERROR, emv.startWithCallback(new Bundle(), host("00", 0)));
        // List getters give null instead of throwing when the remote call fails.
        assertNull(emv.getTransactionDataList());
    }
}
