package com.pos.sdk.emvcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pos.sdk.TestCards;
import com.pos.sdk.utils.ByteUtils;
import com.pos.service.EmvCoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmvCoreManagerTest {
    private final EmvCoreManager emv = EmvCoreManager.getInstance();
    private final List<String> steps = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private EmvCoreService core;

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
}
