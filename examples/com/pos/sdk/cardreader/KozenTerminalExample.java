/*
 * Runs one card end to end through the terminal's SDK managers inside Robolectric: the card loaded
 * from a file backs the magnetic, chip, EMV and security services. First the stripe and chip
 * readers are opened, used and closed in turn. Then a PIN key is loaded and an EMV sale is started
 * whose callbacks (Host) and PIN pad results (PinPadListener) feed answers back into
 * EmvCoreManager, while the main looper is pumped until onFinished. Last, a MAC key is loaded and
 * a MAC is computed over a fixed message.
 */
package com.pos.sdk.cardreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.pos.sdk.emvcore.EmvCoreListener;
import com.pos.sdk.emvcore.EmvCoreManager;
import com.pos.sdk.emvcore.EmvCoreManager.CardData;
import com.pos.sdk.emvcore.EmvCoreManager.CommonParams;
import com.pos.sdk.emvcore.EmvCoreManager.OnlineResult;
import com.pos.sdk.emvcore.EmvCoreManager.PinParams;
import com.pos.sdk.emvcore.EmvTransactionData;
import com.pos.sdk.emvcore.IPosEmvCore;
import com.pos.sdk.security.HsmManager;
import com.pos.sdk.security.IPosSecurity;
import com.pos.sdk.security.KeyConfig;
import com.pos.sdk.security.KeyEntry;
import com.pos.sdk.security.PedRsaPinKey;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;
import com.pos.service.Card;
import com.pos.service.EmvCoreService;
import com.pos.service.IccCardService;
import com.pos.service.MagCardService;
import com.pos.service.SecurityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

import example.RobolectricMain;

/**
 * Plays the Kozen terminal's host: puts the card of a file to the device stand-ins, reads its
 * magnetic stripe, sends an APDU to the chip, runs an EMV sale with the PIN typed on the PIN pad,
 * then loads a key and computes a MAC. Arguments: card file, PIN, amount (minor units).
 */
@RunWith(RobolectricTestRunner.class)
public class KozenTerminalExample {
    /**
     * Set by Host.onFinished and polled by the wait loop in run; volatile so a write from a
     * callback thread is seen by the loop.
     */
    private volatile boolean finished;

    public static void main(String[] args) {
        RobolectricMain.run(KozenTerminalExample.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] args = RobolectricMain.args();
        // Every service below is built from this one Card, so the stripe, the chip answers and the
        // PIN check all describe the same card.
        Card card = Card.load(args.length > 0 ? args[0] : "examples/kozen/card.properties");
        String pin = args.length > 1 ? args[1] : "1234";
        // The amount is in minor units; with no third argument it is 150000.
        long amount = args.length > 2 ? Long.parseLong(args[2]) : 150000;

        // Kept in a local as well as registered, because Host types the PIN into it through
        // pad.type.
        SecurityService pad = new SecurityService("KZ0001", card);
        // Both binders are registered with ShadowServiceManager before HsmManager.getInstance and
        // EmvCoreManager.getInstance are called further down.
        ShadowServiceManager.addBinderService("com.pos.service.emvcore", IPosEmvCore.class, new EmvCoreService(card));
        ShadowServiceManager.addBinderService("com.pos.service.security", IPosSecurity.class, pad);

        MagCardReader mag = new MagCardReader(new MagCardService(card));
        // The reader is opened before the tracks are read and closed before the chip reader is
        // used, so only one reader is open at a time.
        mag.open();
        System.out.println("track 1: " + new String(mag.getTraceData(MagCardReader.TRACK_FLAG_1)));
        System.out.println("track 2: " + new String(mag.getTraceData(MagCardReader.TRACK_FLAG_2)));
        System.out.println("track 2 masked: " + new String(mag.getTraceMaskData(MagCardReader.TRACK_FLAG_2)));
        mag.close();

        IccCardReader icc = new IccCardReader(new IccCardService(card));
        // 17 is passed to open as it stands; its meaning is defined by IccCardReader.
        icc.open(17);
        PosByteArray rapdu = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        byte[] selectPse = ByteUtils.hexToBytes("00A404000E315041592E5359532E444446303100");
        // The response data and the two status-word bytes come back in the two PosByteArray
        // out-parameters, not as a return value.
        icc.transmitApdu(selectPse, rapdu, sw);
        System.out.println("SELECT PSE -> " + ByteUtils.bytesToHexString(rapdu.data) + " SW " + ByteUtils.bytesToHexString(sw.data));
        icc.close();

        HsmManager hsm = HsmManager.getInstance();
        KeyEntry pinKey = new KeyEntry();
        pinKey.index = 1;
        pinKey.usage = HsmManager.USAGE_1;
        pinKey.value = ByteUtils.hexToBytes("11111111111111112222222222222222");
        // The PIN key goes into slot 1 with USAGE_1; the PIN pad requests made later in Host rely
        // on this key being loaded first.
        System.out.println("PIN key loaded: " + hsm.sendRequest(pinKey, new KeyConfig()));
        EmvCoreManager emv = EmvCoreManager.getInstance();
        // Registered before the sale starts so that any PIN pad result reaching HsmManager is
        // forwarded to the EMV core through setPin.
        hsm.addListener(new PinPadListener(emv));
        EmvTransactionData aid = new EmvTransactionData();
        aid.AID = ByteUtils.hexToBytes("A000000003");
        aid.terminalCountryCode = ByteUtils.hexToBytes("0356");
        aid.transCurrencyCode = ByteUtils.hexToBytes("0356");
        // The AID, country code and currency code are set before startWithCallback so the core has
        // them when application selection begins.
        emv.setTransactionData(aid);
        Bundle start = new Bundle();
        start.putLong(EmvCoreManager.TransactionConfig.TRANS_AMOUNT, amount);
        System.out.println("startWithCallback: " + emv.startWithCallback(start, new Host(emv, hsm, pad, pin)));
        // Waits at most 1000 rounds of 10 ms (about 10 s); each round idles the main looper so
        // callbacks posted to it run. If onFinished never fires, the MAC step still runs after the
        // time limit.
        for (int i = 0; i < 1000 && !finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        KeyEntry macKey = new KeyEntry();
        macKey.index = 2;
        // The MAC key goes into slot 2, which the one-byte index array {2} passed to
        // calculateMacWithIv selects.
        macKey.usage = HsmManager.USAGE_2;
        macKey.value = ByteUtils.hexToBytes("0123456789ABCDEFFEDCBA9876543210");
        System.out.println("MAC key loaded: " + hsm.sendRequest(macKey, new KeyConfig()));
        PosByteArray mac = new PosByteArray();
        byte[] message = "0200 sale 150000".getBytes();
        // The result code is returned, the MAC lands in mac.data, and the third argument is an
        // 8-byte IV.
        int r = hsm.calculateMacWithIv(new byte[]{2}, message, new byte[8], mac);
        System.out.println("MAC(" + new String(message) + ") = " + r + " " + ByteUtils.bytesToHexString(mac.data));
    }

    /** Hands the PIN pad's result to the EMV core, as the PIN entry screen does. */
    private static class PinPadListener implements HsmManager.Listener {
        /**
         * The same EmvCoreManager the sale was started on; every outcome is sent back to it with
         * setPin.
         */
        private final EmvCoreManager emv;

        PinPadListener(EmvCoreManager emv) {
            this.emv = emv;
        }

        public void onKeyboardShow(HsmManager m, byte[] layout, int count) {
            System.out.println("  PIN pad: keyboard " + ByteUtils.bytesToHexString(layout));
        }

        public void onKeyboardInput(HsmManager m, int digits) {
            System.out.println("  PIN pad: " + digits + " digit(s)");
        }

        /**
         * data[0] holds the PIN block length and the block follows it. For example, data = {8,
         * b1..b8} gives the 8 bytes b1..b8. A result of 0 and a try counter of 0 are always
         * reported here.
         */
        public void onPedPinBlockRet(HsmManager m, int result, byte[] data) {
            System.out.println("  PIN pad: PIN block " + ByteUtils.bytesToHexString(data));
            Bundle b = new Bundle();
            b.putInt(PinParams.OUT_PIN_VERIFY_RESULT, 0);
            b.putInt(PinParams.OUT_PIN_TRY_COUNTER, 0);
            b.putByteArray(PinParams.OUT_PIN_BLOCK, java.util.Arrays.copyOfRange(data, 1, 1 + data[0]));
            emv.setPin(b);
        }

        public void onPedVerifyPin(HsmManager m, int result, byte[] data) {
            System.out.println("  PIN pad: card answered " + ByteUtils.bytesToHexString(data));
            // The card's status word is built from data[1] (high byte) and data[2] (low byte);
            // data[0] is not used here.
            int sw = (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
            // Any status word in 0x63C0..0x63FF counts as a wrong PIN, and its low nibble is read
            // as the remaining tries.
            boolean wrong = (sw & 0xFFC0) == 0x63C0;
            Bundle b = new Bundle();
            // Mapping traced: 9000 gives 0; 63C2 gives 3 with try counter 2; 63C0 gives 2 with
            // counter 0; 6983 or 6984 gives 2; anything else, such as 6A80, gives 1.
            b.putInt(PinParams.OUT_PIN_VERIFY_RESULT, sw == 0x9000 ? 0 : wrong && (sw & 0x0F) > 0 ? 3
                    : wrong || sw == 0x6983 || sw == 0x6984 ? 2 : 1);
            b.putInt(PinParams.OUT_PIN_TRY_COUNTER, wrong ? sw & 0x0F : 0);
            emv.setPin(b);
        }

        public void onError(HsmManager m, int what, int status) {
            System.out.println("  PIN pad: error " + Integer.toHexString(status));
            Bundle b = new Bundle();
            // A pad error is reported as result 4, with no PIN block or try counter in the bundle.
            b.putInt(PinParams.OUT_PIN_VERIFY_RESULT, 4);
            emv.setPin(b);
        }

        /**
         * The four callbacks below do nothing; this sale depends on none of them.
         */
        public void onPasswordManageRet(HsmManager m, int result) {
        }

        public void onHwSelfCheckRet(HsmManager m, int result, int detail) {
        }

        public void onHwSensorTriggered(HsmManager m, int triggered, byte[] value, byte[] time) {
        }

        public void onInfo(HsmManager m, int what, int extra) {
        }
    }

    /** Answers each EMV step: first application, card confirmed, PIN typed, host approves. */
    private class Host extends EmvCoreListener.EmvCoreListenerStub {
        private final EmvCoreManager emv;
        private final HsmManager hsm;
        private final SecurityService pad;
        private final String pin;

        Host(EmvCoreManager emv, HsmManager hsm, SecurityService pad, String pin) {
            this.emv = emv;
            this.hsm = hsm;
            this.pad = pad;
            this.pin = pin;
        }

        public void onEvent(int event, Bundle b) {
            // EVENT_16 only reports the card interface. Every other event is handled as a PIN
            // request.
            if (event == EmvCoreManager.EVENT_16) {
                System.out.println("onEvent card found, interface " + b.getInt(CardData.CARD));
                return;
            }
            System.out.println("onEvent PIN request, type " + b.getInt(PinParams.PIN_TYPE) + " for " + b.getString(PinParams.PIN_CARD));
            String pan = b.getString(PinParams.PIN_CARD);
            if (b.getInt(PinParams.PIN_TYPE) == PinParams.PIN_TYPE_1) {
                // Keeps the 12 PAN digits just before the last one, behind four zeros. For
                // example, PAN 1234567890123456 gives substring(3, 15) = 456789012345, so panBlock
                // = 0000456789012345. A PAN shorter than 13 characters throws here.
                String panBlock = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
                byte[] info = new byte[24];
                // The 16 ASCII bytes of panBlock fill the start of the 24-byte buffer; the last 8
                // bytes stay zero.
                System.arraycopy(panBlock.getBytes(), 0, info, 0, 16);
                hsm.invokeWithTag(2, 1, 0, 30000, info, "0,4,5,6,7,8,9,10,11,12");
            } else if (b.getInt(PinParams.PIN_TYPE) == PinParams.PIN_TYPE_2) {
                // For this PIN type the card's modulus, exponent and random number from the bundle
                // go to the pad in a PedRsaPinKey.
                hsm.invokeByNameWithCallback(0, 0, 30000, "0,4,5,6,7,8,9,10,11,12", new PedRsaPinKey(b.getByteArray(PinParams.PIN_MODULE),
                        b.getByteArray(PinParams.PIN_EXPONENT), b.getByteArray(PinParams.PIN_CARD_RANDOM)));
            } else {
                hsm.invokeByName(0, 0, 30000, "0,4,5,6,7,8,9,10,11,12");
            }
            // The digits are typed only after the pad request has been issued, followed by "E" to
            // end entry.
            pad.type(pin + "E");
        }

        public void onSelectApplication(List<String> apps, boolean force) {
            // Always takes the first application and sends index 0 back. An empty list throws
            // here.
            System.out.println("onSelectApplication " + apps + " -> " + apps.get(0));
            Bundle b = new Bundle();
            b.putInt(CommonParams.DATA, 0);
            emv.setTransactionInfo(b);
        }

        public void onConfirmCardInfo(int code, Bundle info) {
            System.out.println("onConfirmCardInfo card " + info.getString(CardData.CARD) + " amount " + info.getLong(CardData.AMOUNT));
            Bundle b = new Bundle();
            // The card is always confirmed, whatever card and amount are shown.
            b.putBoolean(CardData.CONFIRM, true);
            emv.setTransactionInfo(b);
        }

        public void onRequestOnlineProcess(Bundle data) {
            // Collects these tags from the core as one byte string, printed as the ICC data sent
            // to the host.
            byte[] field55 = emv.getData(new String[]{"9F26", "9F27", "9F36", "9F37", "95", "9A", "9C", "9F02", "5F2A", "9F1A"});
            System.out.println("onRequestOnlineProcess ICC data " + ByteUtils.bytesToHexString(field55));
            System.out.println("  PIN block " + ByteUtils.bytesToHexString(data.getByteArray(PinParams.OUT_PIN_BLOCK)));
            byte[] tvr = emv.getData(new String[]{"95"}); // 95 05 and the TVR: its byte 3 bit 8 is failed verification
            Bundle b = new Bundle();
            // The check passes only when the answer is exactly tag, length and five TVR bytes, so
            // tvr[4] is the third TVR byte. For example, 95 05 00 00 80 00 00 has tvr[4] = 0x80,
            // so the answer is "55"; with no such bit, or a different length, it is "00".
            b.putString(OnlineResult.OUT_AUTH_RESP_CODE, tvr.length == 7 && (tvr[4] & 0x80) != 0 ? "55" : "00");
            b.putString(OnlineResult.OUT_AUTH_CODE, "A1B2C3");
            emv.setTransactionInfo(b);
        }

        public void onTransactionResult(int result, Bundle data) {
            // Any result other than RESULT_0 is printed as DECLINED.
            System.out.println("onTransactionResult " + (result == EmvCoreManager.ErrorCodes.RESULT_0 ? "APPROVED" : "DECLINED")
                    + ", cryptogram " + ByteUtils.bytesToHexString(emv.getData(new String[]{"9F27", "9F26", "8A"})));
        }

        public void onError(int error) {
            System.out.println("onError " + emv.getStringValue(error));
        }

        public void onProcessData(Bundle b) {
        }

        public void onFinished() {
            System.out.println("onFinished");
            // Ends the polling loop in run on its next check.
            finished = true;
        }
    }
}
