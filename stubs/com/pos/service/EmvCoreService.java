package com.pos.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.pos.sdk.emvcore.EmvCapk;
import com.pos.sdk.emvcore.EmvCoreListener;
import com.pos.sdk.emvcore.EmvCoreManager;
import com.pos.sdk.emvcore.EmvCoreManager.CardData;
import com.pos.sdk.emvcore.EmvCoreManager.CommonParams;
import com.pos.sdk.emvcore.EmvCoreManager.ErrorCodes;
import com.pos.sdk.emvcore.EmvCoreManager.OnlineResult;
import com.pos.sdk.emvcore.EmvCoreManager.PinParams;
import com.pos.sdk.emvcore.EmvCoreManager.TransactionConfig;
import com.pos.sdk.emvcore.EmvErrorCodes;
import com.pos.sdk.emvcore.EmvTerminalParam;
import com.pos.sdk.emvcore.EmvTransactionData;
import com.pos.sdk.emvcore.IPosEmvCore;
import com.pos.sdk.emvcore.PublicKeyInfo;
import com.pos.sdk.utils.ByteUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Kozen terminal's EMV core service "com.pos.service.emvcore" (not the SDK's
 * code). It keeps the AIDs, public keys, terminal parameters and CA keys it is given and runs a
 * transaction on the card it holds, talking to the card by APDUs. startWithCallback drives the
 * EmvCoreListener on a thread of its own and waits for each answer, which comes through
 * EmvCoreManager: application choice, card confirmation and host response through
 * setTransactionInfo, the PIN result through setPin, a stop through cancelTransaction.
 */
public class EmvCoreService extends IPosEmvCore.Stub {
    public static final int STATE_IDLE = ErrorCodes.STATE_0;
    public static final int STATE_RUNNING = ErrorCodes.STATE_1;
    public static final int STATE_WAITING = ErrorCodes.STATE_2;

    private Card card;
    private final List<EmvTransactionData> aids = new ArrayList<>();
    private final List<PublicKeyInfo> publicKeys = new ArrayList<>();
    private final List<EmvTerminalParam> terminalParams = new ArrayList<>();
    private final List<EmvCapk> capks = new ArrayList<>();
    private final Bundle parameters = new Bundle();
    private final Map<String, byte[]> tags = new LinkedHashMap<>();
    private final LinkedBlockingQueue<Bundle> answers = new LinkedBlockingQueue<>();
    private volatile int state = STATE_IDLE;
    private volatile boolean cancelled;
    private volatile boolean waitingPin;
    private int logLevel;
    private byte[] pinBlock;
    private int pinTryCounter;

    public EmvCoreService(Card card) {
        this.card = card;
    }

    /** Puts a card to the terminal, or takes it away with null. */
    public synchronized void setCard(Card card) {
        this.card = card;
    }

    // ---- configuration -------------------------------------------------------------------

    @Override
    public synchronized int addAid(EmvTransactionData data) {
        if (data == null || data.AID == null || data.AID.length < 5) {
            return EmvErrorCodes.EMV_CODE_1;
        }
        for (int i = 0; i < aids.size(); i++) {
            if (java.util.Arrays.equals(aids.get(i).AID, data.AID)) {
                aids.set(i, data);
                return EmvErrorCodes.EMV_OK;
            }
        }
        aids.add(data);
        return EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized List<EmvTransactionData> listAids(Bundle bundle) {
        return new ArrayList<>(aids);
    }

    @Override
    public synchronized int addPublicKey(PublicKeyInfo info) {
        if (info == null || info.RID == null || info.keyModulus == null) {
            return EmvErrorCodes.EMV_CODE_1;
        }
        publicKeys.add(info);
        return EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized List<PublicKeyInfo> listPublicKeys(Bundle bundle) {
        return new ArrayList<>(publicKeys);
    }

    @Override
    public synchronized int addTerminalParam(EmvTerminalParam param) {
        if (param == null) {
            return EmvErrorCodes.EMV_CODE_1;
        }
        terminalParams.clear();
        terminalParams.add(param);
        return EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized List<EmvTerminalParam> listTerminalParams(Bundle bundle) {
        return new ArrayList<>(terminalParams);
    }

    @Override
    public synchronized int addCapk(EmvCapk capk) {
        if (capk == null || capk.rid == null || capk.modulus == null) {
            return EmvErrorCodes.EMV_CODE_1;
        }
        capks.add(capk);
        return EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized List<EmvCapk> listCapks(Bundle bundle) {
        return new ArrayList<>(capks);
    }

    /** EmvCoreManager.getPublicKeyState: EMV_OK once public keys are loaded. */
    @Override
    public synchronized int getPublicKeyState(Bundle bundle) {
        return publicKeys.isEmpty() ? EmvErrorCodes.EMV_NOT_INITIALIZED : EmvErrorCodes.EMV_OK;
    }

    /** EmvCoreManager.getCardConfigState: EMV_OK once terminal parameters are loaded. */
    @Override
    public synchronized int getCardConfigState(Bundle bundle) {
        return terminalParams.isEmpty() ? EmvErrorCodes.EMV_NOT_INITIALIZED : EmvErrorCodes.EMV_OK;
    }

    /** EmvCoreManager.getTerminalConfigState: EMV_OK once CA keys are loaded. */
    @Override
    public synchronized int getTerminalConfigState(Bundle bundle) {
        return capks.isEmpty() ? EmvErrorCodes.EMV_NOT_INITIALIZED : EmvErrorCodes.EMV_OK;
    }

    /** EmvCoreManager.getTransactionState. */
    @Override
    public int getTransactionState(Bundle bundle) {
        return state;
    }

    /** Takes the terminal configuration's entries into the parameters, as setParameters does. */
    @Override
    public synchronized int setTerminalConfig(Bundle bundle) {
        parameters.putAll(bundle);
        return EmvErrorCodes.EMV_OK;
    }

    /** Deletes the AIDs it keeps (the stand-in does not pick one out). */
    @Override
    public synchronized int deleteAid(Bundle bundle) {
        aids.clear();
        return EmvErrorCodes.EMV_OK;
    }

    /** Deletes the public keys it keeps (the stand-in does not pick one out). */
    @Override
    public synchronized int deletePublicKey(Bundle bundle) {
        publicKeys.clear();
        return EmvErrorCodes.EMV_OK;
    }

    /** The stand-in processes a transaction only on startWithCallback's thread. */
    @Override
    public int processTransaction(Bundle bundle) {
        return state == STATE_IDLE ? EmvErrorCodes.NOT_CALL_BEGIN_TRANS_MESS : EmvErrorCodes.THREAD_NOT_FINISH;
    }

    @Override
    public int getVersion() {
        return state;
    }

    @Override
    public synchronized int queryConfig(int code, Bundle bundle) {
        bundle.putAll(parameters);
        return EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized void setParameters(Bundle bundle) {
        parameters.putAll(bundle);
    }

    @Override
    public synchronized void setLimits(Bundle bundle) {
        parameters.putAll(bundle);
    }

    @Override
    public void setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public int updateKernel(Bundle bundle) {
        return state == STATE_IDLE ? EmvErrorCodes.EMV_OK : EmvErrorCodes.THREAD_NOT_FINISH;
    }

    /** The name of the EmvErrorCodes constant with that value. */
    @Override
    public String getErrorText(int code) {
        for (Field f : EmvErrorCodes.class.getFields()) {
            try {
                if (f.getInt(null) == code) {
                    return f.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return "UNKNOWN_" + code;
    }

    @Override
    public String getStatusText(int code) {
        switch (code) {
            case STATE_IDLE:
                return "IDLE";
            case STATE_RUNNING:
                return "RUNNING";
            case STATE_WAITING:
                return "WAITING";
            default:
                return "UNKNOWN_" + code;
        }
    }

    // ---- transaction data ----------------------------------------------------------------

    /** All the transaction's data, as hex TLV under CardData.TLV. */
    @Override
    public synchronized int getTlvData(int group, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, byte[]> e : tags.entrySet()) {
            sb.append(Tlv.hex(e.getKey(), ByteUtils.bytesToHexString(e.getValue())));
        }
        bundle.putString(CardData.TLV, sb.toString());
        return tags.isEmpty() ? EmvErrorCodes.EMV_AID_READ : EmvErrorCodes.EMV_OK;
    }

    /** The value of one tag (e.g. 0x9F26) under CommonParams.DATA. */
    @Override
    public synchronized int getDataObject(int tag, Bundle bundle) {
        byte[] v = tags.get(String.format("%02X", tag));
        if (v == null) {
            return EmvErrorCodes.EMV_DATA_BAD_TAG_ERROR;
        }
        bundle.putByteArray(CommonParams.DATA, v);
        return EmvErrorCodes.EMV_OK;
    }

    /** EmvCoreManager.getIntValue: the value of a tag read as a big-endian number. */
    @Override
    public synchronized int setDataObject(int index, Bundle bundle) {
        byte[] v = tags.get(String.format("%02X", index));
        if (v == null) {
            return EmvErrorCodes.EMV_DATA_BAD_TAG_ERROR;
        }
        int n = 0;
        for (byte b : v) {
            n = n << 8 | (b & 0xFF);
        }
        return n;
    }

    /** Each tag of the transaction as a hex string under its own name (e.g. "9F26"). */
    @Override
    public synchronized int getTagData(int group, Bundle bundle) {
        for (Map.Entry<String, byte[]> e : tags.entrySet()) {
            bundle.putString(e.getKey(), ByteUtils.bytesToHexString(e.getValue()).toUpperCase());
        }
        return tags.isEmpty() ? EmvErrorCodes.EMV_AID_READ : EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized byte[] buildTlvPacket(String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            byte[] v = tags.get(name.toUpperCase());
            if (v != null) {
                sb.append(Tlv.hex(name.toUpperCase(), ByteUtils.bytesToHexString(v)));
            }
        }
        return Tlv.decodeHex(sb.toString());
    }

    /** Adds TLV data from the host (e.g. 91 issuer authentication data) to the transaction. */
    @Override
    public synchronized void sendData(byte[] data) {
        tags.putAll(Tlv.parse(data));
    }

    /** The tracks and PAN of the card at the terminal. */
    @Override
    public synchronized int readCardData(Bundle bundle) {
        if (card == null) {
            return EmvErrorCodes.EMV_REMOVE_CARD;
        }
        bundle.putString(CardData.CARD, card.pan);
        bundle.putString(CardData.TRACK1, card.track1);
        bundle.putString(CardData.TRACK2, card.track2);
        bundle.putString(CardData.TRACK3, card.track3);
        return EmvErrorCodes.EMV_OK;
    }

    @Override
    public synchronized int getCardInfo(Bundle bundle) {
        if (card == null) {
            return EmvErrorCodes.EMV_REMOVE_CARD;
        }
        bundle.putString(CardData.CARD, card.pan);
        bundle.putString(CardData.TRACK2, card.track2);
        return EmvErrorCodes.EMV_OK;
    }

    /** 1 with the card's interface flag under CardData.CARD when a card is there, else 0. */
    @Override
    public synchronized int getCardStatus(Bundle bundle) {
        if (card == null) {
            return 0;
        }
        bundle.putInt(CardData.CARD, interfaceFlag(card));
        return 1;
    }

    /** Checks a plaintext PIN block (OUT_PIN_BLOCK, ISO format 2) with the card: EMV_OK or SW1SW2. */
    @Override
    public int verifyPin(Bundle bundle) {
        Card c = card;
        byte[] block = bundle.getByteArray(PinParams.OUT_PIN_BLOCK);
        if (c == null) {
            return EmvErrorCodes.EMV_REMOVE_CARD;
        }
        if (block == null) {
            return EmvErrorCodes.EMV_GET_PIN_FAIL;
        }
        byte[] r = c.transmit(apdu(0x00, 0x20, 0x00, 0x80, block));
        int sw = (r[r.length - 2] & 0xFF) << 8 | (r[r.length - 1] & 0xFF);
        return sw == 0x9000 ? EmvErrorCodes.EMV_OK : sw;
    }

    @Override
    public synchronized int getPin(Bundle bundle) {
        if (pinBlock != null) {
            bundle.putByteArray(PinParams.OUT_PIN_BLOCK, pinBlock);
        }
        bundle.putInt(PinParams.OUT_PIN_TRY_COUNTER, pinTryCounter);
        return pinBlock != null ? EmvErrorCodes.EMV_OK : EmvErrorCodes.EMV_GET_PIN_FAIL;
    }

    // ---- answers to the listener's steps -------------------------------------------------

    /** The PIN result for the PIN request (OUT_PIN_VERIFY_RESULT, OUT_PIN_TRY_COUNTER, OUT_PIN_BLOCK). */
    @Override
    public int setPin(Bundle bundle) {
        if (!waitingPin) {
            return EmvErrorCodes.NOT_CALL_BEGIN_TRANS_MESS;
        }
        answers.offer(bundle);
        return EmvErrorCodes.EMV_OK;
    }

    /** Answers the step in progress: application choice, card confirmation or host response. */
    @Override
    public void setTransactionInfo(Bundle bundle) {
        if (state == STATE_WAITING && !waitingPin) {
            answers.offer(bundle);
        }
    }

    @Override
    public int cancelTransaction(Bundle bundle) {
        if (state == STATE_IDLE) {
            return EmvErrorCodes.NOT_CALL_BEGIN_TRANS_MESS;
        }
        cancelled = true;
        answers.offer(new Bundle());
        return EmvErrorCodes.EMV_OK;
    }

    // ---- the transaction -----------------------------------------------------------------

    @Override
    public synchronized int startWithCallback(Bundle bundle, IBinder binder) {
        EmvCoreListener listener = EmvCoreListener.EmvCoreListenerStub.asInterface(binder);
        if (listener == null) {
            return EmvErrorCodes.EMV_CODE_1;
        }
        if (state != STATE_IDLE) {
            return EmvErrorCodes.THREAD_NOT_FINISH;
        }
        state = STATE_RUNNING;
        cancelled = false;
        answers.clear();
        tags.clear();
        pinBlock = null;
        Bundle config = new Bundle(bundle);
        new Thread(() -> {
            try {
                run(config, listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                state = STATE_IDLE;
                waitingPin = false;
            }
        }, "EmvCore").start();
        return EmvErrorCodes.EMV_OK;
    }

    private void run(Bundle config, EmvCoreListener listener) throws RemoteException {
        long timeout = config.getInt(TransactionConfig.TRANS_TIMEOUT, 60);
        int mode = config.getInt(TransactionConfig.TRANS_MODE,
                TransactionConfig.FLAG_1 | TransactionConfig.FLAG_2 | TransactionConfig.FLAG_4);
        long amount = amountOf(config.get(TransactionConfig.TRANS_AMOUNT));
        Card c;
        synchronized (this) {
            c = card;
        }
        if (c == null || (interfaceFlag(c) & mode) == 0) {
            finish(listener, EmvErrorCodes.EMV_REMOVE_CARD);
            return;
        }
        Bundle found = new Bundle();
        found.putInt(CardData.CARD, interfaceFlag(c));
        listener.onEvent(EmvCoreManager.EVENT_16, found);
        byte[] tvr = new byte[5];
        tvr[0] = (byte) 0x80; // offline data authentication was not performed
        boolean chip = !"magstripe".equals(c.cardInterface);
        EmvTransactionData aid = null;
        if (chip) {
            List<String> terminalAids = new ArrayList<>();
            synchronized (this) {
                for (EmvTransactionData d : aids) {
                    terminalAids.add(ByteUtils.bytesToHexString(d.AID).toUpperCase());
                }
            }
            List<String> candidates = c.aidsMatching(terminalAids);
            if (candidates.isEmpty()) {
                finish(listener, EmvErrorCodes.EMV_AID_READ);
                return;
            }
            String chosen = candidates.get(0);
            if (candidates.size() > 1) {
                List<String> labels = new ArrayList<>();
                for (String a : candidates) {
                    labels.add(c.applications.get(a));
                }
                state = STATE_WAITING;
                listener.onSelectApplication(labels, false);
                Bundle answer = await(timeout);
                int index = answer == null ? -1 : answer.getInt(CommonParams.DATA, -1);
                if (answer == null || index < 0 || index >= candidates.size()) {
                    finish(listener, EmvErrorCodes.EMV_TRM_USER_CANCEL);
                    return;
                }
                chosen = candidates.get(index);
            }
            byte[] fci = c.transmit(apdu(0x00, 0xA4, 0x04, 0x00, ByteUtils.hexToBytes(chosen)));
            // Only record 1 of SFI 1 is read, with no GET PROCESSING OPTIONS. An EMV kernel reads
            // the records that the card's AFL names after GPO.
            byte[] rec = c.transmit(apdu(0x00, 0xB2, 0x01, 0x0C, null));
            if (!ok(fci) || !ok(rec)) {
                finish(listener, EmvErrorCodes.EMV_FCI_ERROR);
                return;
            }
            synchronized (this) {
                tags.putAll(Tlv.parse(body(fci)));
                tags.putAll(Tlv.parse(body(rec)));
                tags.put("4F", ByteUtils.hexToBytes(chosen));
                for (EmvTransactionData d : aids) {
                    if (chosen.startsWith(ByteUtils.bytesToHexString(d.AID).toUpperCase())) {
                        aid = d;
                    }
                }
            }
        }
        Bundle info = new Bundle();
        info.putString(CardData.CARD, c.pan);
        info.putString(CardData.TRACK2, c.track2);
        info.putLong(CardData.AMOUNT, amount);
        state = STATE_WAITING;
        listener.onConfirmCardInfo(EmvCoreManager.CODE_1, info);
        Bundle confirm = await(timeout);
        if (confirm == null || !confirm.getBoolean(CardData.CONFIRM, false)) {
            finish(listener, EmvErrorCodes.EMV_TRM_USER_CANCEL);
            return;
        }
        // Cardholder verification
        if (!"none".equals(c.cvm)) {
            boolean online = "online".equals(c.cvm) || !chip;
            boolean enciphered = "offlineEnciphered".equals(c.cvm);
            while (true) {
                Bundle pin = new Bundle();
                pin.putInt(PinParams.PIN_TYPE, online ? PinParams.PIN_TYPE_1 : enciphered ? PinParams.PIN_TYPE_2 : PinParams.PIN_TYPE_0);
                pin.putString(PinParams.PIN_CARD, c.pan);
                pin.putBoolean(PinParams.PIN_BYPASS, false);
                pin.putBoolean(PinParams.PIN_ENCRYPT, false);
                if (!online) {
                    byte[] counter = Tlv.parse(body(c.transmit(apdu(0x80, 0xCA, 0x9F, 0x17, null)))).get("9F17");
                    pin.putInt(PinParams.PIN_COUNTER, counter == null ? 0 : counter[0]);
                }
                if (enciphered) {
                    pin.putByteArray(PinParams.PIN_CARD_RANDOM, body(c.transmit(apdu(0x00, 0x84, 0x00, 0x00, null))));
                    pin.putByteArray(PinParams.PIN_MODULE, c.pinKeyModulus());
                    pin.putByteArray(PinParams.PIN_EXPONENT, c.pinKeyExponent());
                }
                state = STATE_WAITING;
                waitingPin = true;
                listener.onEvent(EmvCoreManager.EVENT_17, pin);
                Bundle result = await(timeout);
                waitingPin = false;
                if (result == null) {
                    finish(listener, EmvErrorCodes.EMV_GET_PIN_FAIL);
                    return;
                }
                int verify = result.getInt(PinParams.OUT_PIN_VERIFY_RESULT, 1);
                synchronized (this) {
                    pinTryCounter = result.getInt(PinParams.OUT_PIN_TRY_COUNTER, 0);
                    pinBlock = result.getByteArray(PinParams.OUT_PIN_BLOCK);
                }
                if (verify == 3 && !online) {
                    continue; // wrong PIN, tries left: ask again
                }
                if (verify == 2) {
                    tvr[2] |= 0x20; // PIN try limit exceeded
                }
                if (verify != 0) {
                    tvr[2] |= (byte) 0x80; // cardholder verification was not successful
                }
                break;
            }
        }
        state = STATE_RUNNING;
        // The bit is set only when the amount is above the floor limit. EMV terminal risk
        // management also sets it when the amount equals the limit.
        if (aid != null && amount > aid.floorLimit) {
            tvr[3] |= (byte) 0x80; // transaction exceeds floor limit
        }
        synchronized (this) {
            putTerminalData(aid, amount, config.getInt(TransactionConfig.TRANS_TYPE, 0), tvr);
        }
        if (chip && !generateAc(c, 0x80)) {
            finish(listener, EmvErrorCodes.EMV_FIRST_GAC_FAIL);
            return;
        }
        Bundle online = new Bundle();
        online.putString(CardData.CARD, c.pan);
        online.putString(CardData.TRACK2, c.track2);
        online.putLong(CardData.AMOUNT, amount);
        synchronized (this) {
            if (pinBlock != null) {
                online.putByteArray(PinParams.OUT_PIN_BLOCK, pinBlock);
            }
        }
        Bundle tlv = new Bundle();
        getTlvData(0, tlv);
        online.putString(OnlineResult.EMV_DATA, tlv.getString(CardData.TLV));
        state = STATE_WAITING;
        listener.onRequestOnlineProcess(online);
        Bundle host = await(timeout);
        if (host == null) {
            finish(listener, EmvErrorCodes.EMV_TRM_USER_CANCEL);
            return;
        }
        state = STATE_RUNNING;
        String resp = host.getString(OnlineResult.OUT_AUTH_RESP_CODE);
        boolean approved = "00".equals(resp);
        synchronized (this) {
            if (resp != null) {
                tags.put("8A", resp.getBytes());
            }
            byte[] authData = host.getByteArray(OnlineResult.OUT_AUTH_DATA);
            if (authData != null) {
                tags.put("91", authData);
            }
            String authCode = host.getString(OnlineResult.OUT_AUTH_CODE);
            if (authCode != null) {
                tags.put("89", authCode.getBytes());
            }
        }
        if (chip && !generateAc(c, approved ? 0x40 : 0x00)) {
            finish(listener, EmvErrorCodes.EMV_SECOND_GAC_FAIL);
            return;
        }
        if (chip) {
            byte[] cid;
            synchronized (this) {
                cid = tags.get("9F27");
            }
            approved = approved && cid != null && (cid[0] & 0xC0) == 0x40;
        }
        Bundle result = new Bundle();
        getTlvData(0, tlv);
        result.putString(ErrorCodes.EMV_DATA, tlv.getString(CardData.TLV));
        result.putInt(ErrorCodes.CVM, (tvr[2] & 0x80) == 0 ? 0 : 1);
        listener.onTransactionResult(approved ? ErrorCodes.RESULT_0 : ErrorCodes.RESULT_1, result);
        listener.onFinished();
    }

    private void putTerminalData(EmvTransactionData aid, long amount, int type, byte[] tvr) {
        tags.put("9F02", ByteUtils.hexToBytes(String.format(Locale.US, "%012d", amount)));
        tags.put("9F03", new byte[6]);
        tags.put("95", tvr);
        tags.put("9A", ByteUtils.hexToBytes(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date())));
        tags.put("9C", new byte[]{(byte) type});
        tags.put("9F37", Card.random(4));
        if (aid != null) {
            putIfSet("9F1A", aid.terminalCountryCode);
            putIfSet("5F2A", aid.transCurrencyCode);
            putIfSet("9F1C", aid.terminalId);
            putIfSet("9F16", aid.merchantId);
        }
        if (!terminalParams.isEmpty()) {
            EmvTerminalParam p = terminalParams.get(0);
            tags.put("9F35", new byte[]{p.terminalType});
            putIfSet("9F33", p.capability);
            putIfSet("9F40", p.extCapability);
        }
    }

    private void putIfSet(String tag, byte[] v) {
        if (v != null) {
            tags.put(tag, v);
        }
    }

    /** GENERATE AC over amount, country, TVR, currency, date, type and unpredictable number. */
    private boolean generateAc(Card c, int p1) {
        byte[] cdol;
        synchronized (this) {
            // The data follows this fixed list, not the card's CDOL1 or CDOL2 (8C, 8D), from which
            // an EMV kernel builds the GENERATE AC data.
            cdol = buildTlvPacket(new String[]{"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37"});
        }
        byte[] r = c.transmit(apdu(0x80, 0xAE, p1, 0x00, cdol));
        if (!ok(r)) {
            return false;
        }
        synchronized (this) {
            tags.putAll(Tlv.parse(body(r)));
        }
        return true;
    }

    private Bundle await(long timeoutSeconds) {
        try {
            Bundle b = answers.poll(timeoutSeconds, TimeUnit.SECONDS);
            return cancelled ? null : b;
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void finish(EmvCoreListener listener, int error) throws RemoteException {
        listener.onError(error);
        listener.onFinished();
    }

    static int interfaceFlag(Card c) {
        switch (c.cardInterface) {
            case "magstripe":
                return TransactionConfig.FLAG_1;
            case "contactless":
                return TransactionConfig.FLAG_4;
            default:
                return TransactionConfig.FLAG_2;
        }
    }

    static long amountOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0 : Long.parseLong(value.toString().trim());
    }

    static byte[] apdu(int cla, int ins, int p1, int p2, byte[] data) {
        int n = data == null ? 0 : data.length;
        byte[] out = new byte[5 + n];
        out[0] = (byte) cla;
        out[1] = (byte) ins;
        out[2] = (byte) p1;
        out[3] = (byte) p2;
        out[4] = (byte) n;
        if (n > 0) {
            System.arraycopy(data, 0, out, 5, n);
        }
        return out;
    }

    static boolean ok(byte[] r) {
        return r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0;
    }

    static byte[] body(byte[] r) {
        return java.util.Arrays.copyOf(r, Math.max(0, r.length - 2));
    }
}
