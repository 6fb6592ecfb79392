/*
 * Turns each SDK call into one request to the reader and one typed result. A call fills a
 * PacketEncoder in the field order the reader expects, exchange wraps it in a Command, and
 * SdkContext.execute sends it and blocks the calling thread until the reply with the same command
 * word arrives, the timeout passes (DEFAULT_TIMEOUT_MS unless the call computes its own), or
 * cancelComm is called. Result objects take commResult from the reply's ErrorCode. Where this
 * class parses a reply itself, it reads fields only on NOERROR and in the order the reader wrote
 * them. The static locale, manufacturerId and pluginListener are shared with SdkContext, and until
 * connectPos has opened the link every request returns CONNFAIL.
 */
package com.mf.mpos.pub;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.dorvafen.codes.PacketEncoder;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.codes.SdkContext;
import com.dorvafen.command.Command;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.ApduResponse;
import com.mf.mpos.pub.result.AuthReply;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.ConnectResult;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.EmvData;
import com.mf.mpos.pub.result.EmvInitResult;
import com.mf.mpos.pub.result.IcCardData;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.pub.result.KeyVerifyResult;
import com.mf.mpos.pub.result.LabelTextResult;
import com.mf.mpos.pub.result.MagReadResult;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.pub.result.PinBlockResult;
import com.mf.mpos.pub.result.ProtocolResponse;
import com.mf.mpos.pub.result.SignatureData;
import com.mf.mpos.pub.result.StatusInfo;
import com.mf.mpos.pub.result.StatusResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.pub.result.UpdateResult;
import com.mf.mpos.util.HexUtil;
import com.mf.mpos.util.StringPadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * The reader SDK's static, synchronous facade: one link to one reader (SdkContext). Each call
 * sends one command and blocks until the reply, the reader's timeout or cancelComm.
 */
public class Controller {
    /**
     * Fixed text handed back by getVersion. It is not sent to the reader.
     */
    public static final String VERSION = "MPOS-SDK 1.0";

    /** Hears the link to the reader come and go. */
    public interface PluginListener {
        /**
         * Called by SdkContext.open once a new socket has connected, with the address actually
         * used. For an empty argument, that is the last address opened.
         */
        void onPlugin(String address);

        /**
         * Called by SdkContext.close with the last address. It runs on the caller's thread, or on
         * the reader-link thread when the stream ends, and pending exchanges have already been
         * handed CONNDISCONNECT by then.
         */
        void onPlugout(String address);
    }

    /**
     * Starts as the JVM default and is replaced in initWithManufacturer by the first locale of the
     * app's configuration.
     */
    public static Locale locale = Locale.getDefault();
    /**
     * Only the low 8 bits of the int passed to initWithManufacturer are kept; for example, 300
     * becomes 44.
     */
    public static byte manufacturerId;
    /**
     * Read by SdkContext.open and close; while it is null, link changes are not reported.
     */
    public static PluginListener pluginListener;
    static boolean debugEnabled;

    // ----- session -----

    public static void init(Context context, TerminalDevice.ConnectType type) {
        // The same as initWithManufacturer with manufacturer 0.
        initWithManufacturer(context, type, 0);
    }

    public static void initWithManufacturer(Context context, TerminalDevice.ConnectType type, int manufacturer) {
        // Keeps the application context when there is one, so that the static field outlives no
        // Activity; otherwise the given context is kept.
        SdkContext.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manufacturerId = (byte) manufacturer;
        // Uses the first entry of the configuration's locale list, which replaces the JVM default
        // set above.
        locale = context.getResources().getConfiguration().getLocales().get(0);
    }

    /** Opens the RFCOMM link to the reader's Bluetooth address ("" reconnects to the last one). */
    public static StatusInfo connectPos(String address) {
        StatusInfo r = new StatusInfo();
        // Reads as (open and address empty) or open(address). For example, if the link is already
        // open and "" is passed, it succeeds without reconnecting. Any other case goes to
        // SdkContext.open, which keeps a link already open to the same address.
        r.success = SdkContext.isOpen() && (address == null || address.isEmpty()) || SdkContext.open(address);
        // statusCode is the enum ordinal; message is that same ErrorCode's text.
        r.statusCode = (r.success ? ErrorCode.NOERROR : ErrorCode.CONNFAIL).ordinal();
        r.message = (r.success ? ErrorCode.NOERROR : ErrorCode.CONNFAIL).getMessage();
        return r;
    }

    public static boolean isConnected() {
        return SdkContext.isOpen();
    }

    public static void disconnectPos() {
        // When the link is open, closing it hands CONNDISCONNECT to every pending exchange and
        // fires onPlugout. When it is not open, nothing happens.
        SdkContext.close();
    }

    public static void destroy() {
        // Closing first lets the listener still hear onPlugout before it is cleared below.
        SdkContext.close();
        pluginListener = null;
    }

    /** Makes the pending exchange return CANCEL. */
    public static void cancelComm() {
        // Only sets a flag on each pending exchange. execute checks it after a 20 ms poll that
        // finds no reply, so a reply already queued is returned instead of CANCEL.
        SdkContext.cancel();
    }

    public static void checkPosStatus() {
        // The reply and its error code are dropped. The caller still blocks until the reply
        // arrives or up to DEFAULT_TIMEOUT_MS passes.
        exchange(Command.POS_STATUS, new PacketEncoder());
    }

    /** Ends the EMV session on the reader. */
    public static StatusResult cancelOperation() {
        StatusResult r = new StatusResult();
        // Sends END_EMV with an empty payload; only the error code is kept.
        r.commResult = exchange(Command.END_EMV, new PacketEncoder()).getErrorCode();
        return r;
    }

    public static DeviceInfoResult queryPosInfo() {
        DeviceInfoResult r = new DeviceInfoResult();
        ReaderDataSource d = exchange(Command.DEVICE_INFO, new PacketEncoder());
        r.commResult = d.getErrorCode();
        // The reply holds five length-prefixed strings followed by three single bytes. Changing
        // the read order would shift every later field.
        if (r.commResult == ErrorCode.NOERROR) {
            r.model = text(d.readBytes());
            r.hardware = text(d.readBytes());
            r.firmware = text(d.readBytes());
            r.serial = text(d.readBytes());
            r.label = text(d.readBytes());
            r.batteryLevel = d.readByte();
            r.ready = d.readByte() == 1;
            // The byte is used as an index into the enum, so it must match KeyLoadState's
            // declaration order.
            r.keyLoadState = TerminalDevice.KeyLoadState.values()[d.readByte()];
            r.deviceType = TerminalDevice.DeviceType.MPOS;
        }
        return r;
    }

    /** The PSAM: label is the KSN prefix, memo the serial. */
    public static LabelTextResult readPosInfoEx() {
        LabelTextResult r = new LabelTextResult();
        ReaderDataSource d = exchange(Command.PSAM_INFO, new PacketEncoder());
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // The label is read first and the memo second, matching the reply's order.
            r.label = text(d.readBytes());
            r.memo = text(d.readBytes());
        }
        return r;
    }

    /** The reader's date and time, yyyyMMddHHmmss, in text. */
    public static ConnectResult getPosCode() {
        ConnectResult r = new ConnectResult();
        ReaderDataSource d = exchange(Command.POS_CODE, new PacketEncoder());
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.text = text(d.readBytes());
        }
        return r;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void stopBluetoothScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    // ----- card and EMV -----

    /**
     * Runs a whole sale on the reader (card, and PIN as the parameters ask). Event bytes the reader
     * pushes meanwhile go to param.getCallback(); a read error (card type 6) is retried up to
     * getRetryCount() times, each after getTimeout() ms.
     */
    public static CardResult startSaleTransaction(TransParam param) {
        // param.writeTo encodes the payload once, and the same Command is resent on each try.
        PacketEncoder e = new PacketEncoder();
        param.writeTo(e);
        Command c = new Command(Command.SALE);
        c.setPayload(e.toBytes());
        // The wait is (read timeout + PIN timeout + 10 s) in ms, each read as unsigned. For
        // example, 30 and 60 give 100000 ms.
        int wait = ((param.getReadTimeout() & 0xff) + (param.getTimeoutSec() & 0xff) + 10) * 1000;
        CardResult r;
        int tries = 0;
        // getRetryCount() is the total number of sends, and there is always at least one. With 3,
        // a card type of 6 leads to a second and third send, and after that the third result is
        // returned whatever it holds. A communication error stops the loop at once.
        do {
            // getReadDelay() ms pass before every send, including the first one.
            HexUtil.sleep((int) param.getReadDelay());
            r = new CardResult();
            // Passing the callback as the listener makes SdkContext route EVENT frames to this
            // exchange. If the callback is null, those frames are not delivered here.
            r.parseResponse(SdkContext.execute(c, wait, param.getCallback()));
        } while (r.commResult == ErrorCode.NOERROR && r.cardType == 6 && ++tries < param.getRetryCount());
        return r;
    }

    /** Waits for a card on the interfaces of cardType; prompt and amount show on the reader. */
    public static CardReadResult readCard(String prompt, long amount, int timeoutSec,
                                          TerminalDevice.CardType cardType, String extra) {
        return readCardWithData(prompt, amount, timeoutSec, cardType, extra, "");
    }

    /** readCard that also hands the reader data (hex text) to keep with the card. */
    public static CardReadResult readCardWithData(String prompt, long amount, int timeoutSec,
                                                  TerminalDevice.CardType cardType, String extra, String dataHex) {
        PacketEncoder e = new PacketEncoder();
        // Payload order: prompt, the amount as 6 BCD bytes, the timeout byte, the card type code,
        // the extra string, then the bytes decoded from dataHex.
        e.putLenString(prompt);
        e.putFixedBytes(bcdAmount(amount), 6);
        e.putByte((byte) timeoutSec);
        e.putByte(cardType.getCode());
        e.putLenString(extra);
        e.putLenBytes(com.mf.mpos.util.ByteUtil.hexToBytes(dataHex));
        CardReadResult r = new CardReadResult();
        // Waits 10 s longer than the reader's own timeout; for example, 60 s gives 70000 ms.
        ReaderDataSource d = exchange(Command.READ_CARD, e, (timeoutSec + 10) * 1000);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.kindCode = d.readByte();
            r.cardKind = CardReadResult.toCardKind(r.kindCode);
            r.data = d.readBytes();
        }
        return r;
    }

    public static OnlineResult startEmvTransaction(long amount, long otherAmount, TerminalDevice.FuncType func,
                                                   TerminalDevice.ForbidFlag forbid, TerminalDevice.FullFlag full,
                                                   TerminalDevice.YesNo online) {
        PacketEncoder e = new PacketEncoder();
        // Payload order: amount and other amount (6 BCD bytes each), then four single bytes.
        // FuncType and YesNo are sent as ordinals, while ForbidFlag and FullFlag are sent by their
        // codes.
        e.putFixedBytes(bcdAmount(amount), 6);
        e.putFixedBytes(bcdAmount(otherAmount), 6);
        e.putByte((byte) func.ordinal());
        e.putByte(forbid.getCode());
        e.putByte(full.getCode());
        e.putByte((byte) online.ordinal());
        OnlineResult r = new OnlineResult();
        ReaderDataSource d = exchange(Command.START_EMV, e);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.kind = TerminalDevice.PbocOutcome.values()[d.readByte()];
            // SUCC, ONLINE and ACCEPT count as ok; any other outcome leaves ok false.
            r.ok = r.kind == TerminalDevice.PbocOutcome.SUCC || r.kind == TerminalDevice.PbocOutcome.ONLINE
                    || r.kind == TerminalDevice.PbocOutcome.ACCEPT;
        }
        return r;
    }

    /** The EMV data of the given tags (byte[] each) from the current EMV session. */
    public static EmvData sendTlvs(List tags, boolean flag) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) (flag ? 1 : 0));
        List<byte[]> list = new ArrayList<>();
        // The raw list must hold only byte[] elements; any other element throws ClassCastException
        // here.
        for (Object t : tags) {
            list.add((byte[]) t);
        }
        // All tags are joined into one length-prefixed block, so the reader has to split them
        // itself.
        e.putLenBytes(com.mf.mpos.util.ByteUtil.concatBytes(list));
        EmvData r = new EmvData();
        ReaderDataSource d = exchange(Command.GET_TLVS, e);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // Reply order: IC data, random data, then PAN, card serial number, track 2 and track 3
            // as GBK text.
            r.icData = d.readBytes();
            r.icDataLength = r.icData.length;
            r.randomData = d.readBytes();
            r.pan = text(d.readBytes());
            r.cardSn = text(d.readBytes());
            r.track2 = text(d.readBytes());
            r.track3 = text(d.readBytes());
        }
        return r;
    }

    /** sendTlvs with the default tag list of a function type. */
    public static EmvData sendCommandWithFlag(TerminalDevice.FuncType func, boolean flag) {
        return sendTlvs(buildTagList(func), flag);
    }

    /** The default tags to fetch for a function type: the online (field 55) set. */
    public static List<byte[]> buildTagList(TerminalDevice.FuncType func) {
        // func does not change the result: every function type gets the same twenty tags. The list
        // is a new ArrayList, so callers may add to it or remove from it.
        return new ArrayList<>(Arrays.asList(TagId.ONLINE_TAG_01, TagId.ONLINE_TAG_02, TagId.ONLINE_TAG_03,
                TagId.ONLINE_TAG_04, TagId.ONLINE_TAG_05, TagId.ONLINE_TAG_06, TagId.ONLINE_TAG_07,
                TagId.ONLINE_TAG_08, TagId.ONLINE_TAG_09, TagId.ONLINE_TAG_10, TagId.ONLINE_TAG_11,
                TagId.ONLINE_TAG_12, TagId.ONLINE_TAG_13, TagId.ONLINE_TAG_14, TagId.ONLINE_TAG_15,
                TagId.ONLINE_TAG_16, TagId.ONLINE_TAG_17, TagId.ONLINE_TAG_18, TagId.ONLINE_TAG_19,
                TagId.ONLINE_TAG_20));
    }

    /** The chip card's track data, BCD with 'F' pads. */
    public static IcCardData readTrack() {
        IcCardData r = new IcCardData();
        ReaderDataSource d = exchange(Command.READ_TRACK, new PacketEncoder());
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // All five fields are kept as raw bytes, with no text decoding.
            r.cardSn = d.readBytes();
            r.pan = d.readBytes();
            r.track2 = d.readBytes();
            r.track3 = d.readBytes();
            r.expiryDate = d.readBytes();
        }
        return r;
    }

    /** The magnetic stripe's data. */
    public static MagReadResult readMagCard(TerminalDevice.ReadMode mode, TerminalDevice.MaskMode mask) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) mode.ordinal());
        e.putByte((byte) mask.ordinal());
        MagReadResult r = new MagReadResult();
        ReaderDataSource d = exchange(Command.READ_MAG, e);
        r.commResult = d.getErrorCode();
        // maskMode is set even when the exchange fails, so the caller can always see which mask
        // was asked for.
        r.maskMode = mask;
        if (r.commResult == ErrorCode.NOERROR) {
            r.pan = text(d.readBytes());
            r.expiryDate = text(d.readBytes());
            r.serviceCodeRaw = d.readBytes();
            r.track2 = text(d.readBytes());
            r.track3 = text(d.readBytes());
            // The lengths are counted on the decoded text, not on the raw bytes.
            r.track2Len = r.track2.length();
            r.track3Len = r.track3.length();
            r.randomData = d.readBytes();
        }
        return r;
    }

    /** The expiry (YYMM) if known, else the four digits after track 2's separator. */
    public static String expiryFromTrack2(String expiry, String track2) {
        if ((expiry == null || expiry.isEmpty()) && track2 != null) {
            // Both '=' and 'D' count as the separator. For example, "6222021234567890123=2512101"
            // has its separator at 19, which gives "2512". Without a separator, or with fewer than
            // four characters after it, the given expiry is returned.
            int sep = track2.toUpperCase(Locale.ROOT).replace('=', 'D').indexOf('D');
            if (sep >= 0 && track2.length() >= sep + 5) {
                return track2.substring(sep + 1, sep + 5);
            }
        }
        return expiry;
    }

    /** Second GAC: hands the host's answer (approved or not, its response data) to the card. */
    public static EmvInitResult processGac(boolean approved, byte[] data, int len) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) (approved ? 1 : 0));
        // Takes the first len bytes. If len is larger than the array, the copy is padded with zero
        // bytes; a negative len throws.
        e.putLenBytes(Arrays.copyOf(data, len));
        EmvInitResult r = new EmvInitResult();
        ReaderDataSource d = exchange(Command.SECOND_GAC, e);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // The byte is used as an index into SuccessFlag's values, so the two orders must
            // match.
            r.outcome = TerminalDevice.SuccessFlag.values()[d.readByte()];
        }
        return r;
    }

    /** Device authentication data (TUSN, random, cipher) for a card number. */
    public static ProtocolResponse getAuthInfo(String pan) {
        PacketEncoder e = new PacketEncoder();
        // The only payload is the PAN, sent as a length-prefixed string.
        e.putLenString(pan);
        ProtocolResponse r = new ProtocolResponse();
        r.parseResponse(exchange(Command.AUTH_INFO, e));
        return r;
    }

    // ----- PIN and keys -----

    /** PIN entry on the reader's keypad: at most maxLen digits, timeoutSec to type them. */
    public static DataResult inputPin(byte maxLen, byte timeoutSec, String pan) {
        PacketEncoder e = new PacketEncoder();
        e.putByte(maxLen);
        e.putByte(timeoutSec);
        e.putLenString(pan);
        DataResult r = new DataResult();
        // The timeout byte is read as unsigned before the 10 s margin is added; for example,
        // (byte) 200 gives 210000 ms.
        ReaderDataSource d = exchange(Command.INPUT_PIN, e, ((timeoutSec & 0xff) + 10) * 1000);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.pinStatus = TerminalDevice.PinStatus.values()[d.readByte()];
            r.pinLength = d.readByte();
            r.blockData = d.readBytes();
        }
        return r;
    }

    /** MAC of the first len bytes with the MAC key: firstHalf and secondHalf, its halves in hex text. */
    public static UcbResult calcMac(TerminalDevice.MacType type, byte[] data, int len) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) type.ordinal());
        // Only the first len bytes are sent, with the same padding rule as processGac.
        e.putLenBytes(Arrays.copyOf(data, len));
        UcbResult r = new UcbResult();
        ReaderDataSource d = exchange(Command.CALC_MAC, e);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // Both halves are read as fixed 8-byte fields, not as length-prefixed ones.
            r.firstHalf = d.readBytes(8);
            r.secondHalf = d.readBytes(8);
        }
        return r;
    }

    public static PinBlockResult calcPinBlock(byte[] pin, String pan) {
        PacketEncoder e = new PacketEncoder();
        e.putLenBytes(pin);
        e.putLenString(pan);
        PinBlockResult r = new PinBlockResult();
        ReaderDataSource d = exchange(Command.PIN_BLOCK, e);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.blockData = d.readBytes();
        }
        return r;
    }

    /** Loads a master key (two 8-byte halves) checked against its 4-byte check value. */
    public static KeyVerifyResult loadMainKey(TerminalDevice.KeyType type, TerminalDevice.KeyIndex index,
                                              TerminalDevice.KeyAlgo algo, byte[] keyA, byte[] keyB, byte[] kcv) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) type.ordinal());
        e.putByte((byte) index.ordinal());
        e.putByte((byte) algo.ordinal());
        // The key halves and the check value are written as fixed-width fields of 8, 8 and 4
        // bytes, after the three enum ordinals.
        e.putFixedBytes(keyA, 8);
        e.putFixedBytes(keyB, 8);
        e.putFixedBytes(kcv, 4);
        KeyVerifyResult r = new KeyVerifyResult();
        ReaderDataSource d = exchange(Command.MAIN_KEY, e);
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.valid = d.readByte() == 1;
            r.payload = d.readBytes();
        }
        return r;
    }

    /**
     * Loads work keys under a master key: each key is 16 bytes and its 4-byte check value, PIN
     * then MAC (DOUBLE, 40 bytes), then the track key (DOUBLEMAG, 60 bytes).
     */
    public static KeyCheckResult loadWorkKey(TerminalDevice.KeyIndex index, TerminalDevice.CryptoMode mode,
                                             byte[] data, int len) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) index.ordinal());
        e.putByte((byte) mode.ordinal());
        // The whole key block goes as one length-prefixed field, and the reader splits it by the
        // mode.
        e.putLenBytes(Arrays.copyOf(data, len));
        return keyCheck(exchange(Command.WORK_KEY, e));
    }

    /** Loads one work key: kind 1 PIN, 2 MAC, 3 track; key halves and check value. */
    public static KeyCheckResult updateKey(TerminalDevice.KeyIndex index, TerminalDevice.CryptoMode mode, byte kind,
                                           byte[] keyA, byte[] keyB, byte[] kcv) {
        PacketEncoder e = new PacketEncoder();
        e.putByte((byte) index.ordinal());
        e.putByte((byte) mode.ordinal());
        e.putByte(kind);
        // Unlike loadMainKey, each part here is length-prefixed, so the reader takes it at
        // whatever length it has.
        e.putLenBytes(keyA);
        e.putLenBytes(keyB);
        e.putLenBytes(kcv);
        return keyCheck(exchange(Command.UPDATE_KEY, e));
    }

    // ----- AID, CAPK, display, firmware, config -----

    /** Adds an AID (TLV) or clears them all; data is the reader's answer. */
    public static SignatureData updateAid(TerminalDevice.AidOp op, byte[] aid) {
        SignatureData r = new SignatureData();
        // opPayload sends the op's ordinal first, then the length-prefixed TLV.
        ReaderDataSource d = exchange(Command.AID, opPayload(op.ordinal(), aid));
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.data = d.readBytes();
            r.length = r.data.length;
        }
        return r;
    }

    /** Adds a CA public key (TLV) or clears them all; statusWord 0x9000 is success. */
    public static ApduResponse updateCapk(TerminalDevice.CapkOp op, byte[] capk) {
        ApduResponse r = new ApduResponse();
        ReaderDataSource d = exchange(Command.CAPK, opPayload(op.ordinal(), capk));
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // Java evaluates left to right, so the first byte read becomes the high byte; for
            // example, 0x90 followed by 0x00 gives 0x9000.
            r.statusWord = ((d.readByte() & 0xff) << 8) | (d.readByte() & 0xff);
            r.responseData = d.readBytes();
        }
        return r;
    }

    /** Shows a one-bit bitmap (rows of width dots) on the reader's screen at line index. */
    public static StatusResult sendDisplayData(int width, int index, byte[] bitmap) {
        PacketEncoder e = new PacketEncoder();
        // Width and line index go first as ints, followed by the length-prefixed bitmap.
        e.putInt(width);
        e.putInt(index);
        e.putLenBytes(bitmap);
        StatusResult r = new StatusResult();
        r.commResult = exchange(Command.DISPLAY, e).getErrorCode();
        return r;
    }

    /** A QR code of width dots for sendDisplayData. */
    public static byte[] encodeQrCode(int width, String text) {
        return QrUtil.encode(text, width).data;
    }

    /** Sends a firmware image in 512-byte blocks; the reader checks its CRC-32 at the end. */
    public static UpdateResult updateFirmware(FirmwareStream stream) {
        UpdateResult r = new UpdateResult();
        r.step = TerminalDevice.UpdateStep.START;
        r.phase = TerminalDevice.UpdatePhase.BEGIN;
        CRC32 crc = new CRC32();
        byte[] buf = new byte[512];
        try {
            // The total is what available() reports before the first read. onProgress gets it
            // together with the running count of bytes sent.
            int total = stream.available();
            int sent = 0;
            int n;
            // Each pass sends up to 512 bytes; for example, a 1300-byte image goes as 512, 512 and
            // 276. The CRC covers exactly the bytes that were sent.
            while ((n = stream.read(buf, 0, buf.length)) > 0) {
                crc.update(buf, 0, n);
                // Arrays.copyOf trims the last block to n, so stale buffer bytes are not sent.
                r.commResult = exchange(Command.FIRMWARE, opPayload(TerminalDevice.UpdatePhase.DATA.ordinal(),
                        Arrays.copyOf(buf, n))).getErrorCode();
                r.step = TerminalDevice.UpdateStep.SEND;
                r.phase = TerminalDevice.UpdatePhase.DATA;
                // On a failed block the result is returned at once, with step SEND and phase DATA.
                // No END frame is sent.
                if (r.commResult != ErrorCode.NOERROR) {
                    return r;
                }
                sent += n;
                stream.onProgress(total, sent);
            }
        } catch (IOException e) {
            // A read failure of the stream is reported as OTHERERR with step FAIL.
            r.commResult = ErrorCode.OTHERERR;
            r.step = TerminalDevice.UpdateStep.FAIL;
            return r;
        }
        long v = crc.getValue();
        // The CRC is written big-endian; for example, 0x1A2B3C4D gives 1A 2B 3C 4D. An empty image
        // sends END with 00 00 00 00.
        r.checksum = new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
        // The END frame carries the checksum. If it fails, step and phase stay as the last block
        // left them.
        ReaderDataSource d = exchange(Command.FIRMWARE, opPayload(TerminalDevice.UpdatePhase.END.ordinal(), r.checksum));
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            r.verified = d.readByte() == 1;
            // Only a verified byte of 1 gives SUCC; any other value gives FAIL.
            r.step = r.verified ? TerminalDevice.UpdateStep.SUCC : TerminalDevice.UpdateStep.FAIL;
            r.phase = TerminalDevice.UpdatePhase.END;
        }
        return r;
    }

    /** Sets a "name=value" setting on the reader. */
    public static AuthReply setConfigValue(String setting) {
        PacketEncoder e = new PacketEncoder();
        e.putLenString(setting);
        return authReply(exchange(Command.CONFIG, e));
    }

    /** Whether the reader's terminal data passes its own check. */
    public static AuthReply readTerminalInfo() {
        return authReply(exchange(Command.TERMINAL_INFO, new PacketEncoder()));
    }

    // ----- helpers -----

    private static ReaderDataSource exchange(int command, PacketEncoder e) {
        // Uses DEFAULT_TIMEOUT_MS, which is 70 s.
        return exchange(command, e, SdkContext.DEFAULT_TIMEOUT_MS);
    }

    private static ReaderDataSource exchange(int command, PacketEncoder e, int timeoutMs) {
        Command c = new Command(command);
        c.setPayload(e.toBytes());
        // No listener is passed, so SdkContext does not route EVENT frames to these exchanges.
        return SdkContext.execute(c, timeoutMs, null);
    }

    private static PacketEncoder opPayload(int op, byte[] data) {
        PacketEncoder e = new PacketEncoder();
        // Layout: one op byte followed by the length-prefixed data. AID, CAPK and FIRMWARE all
        // share it.
        e.putByte((byte) op);
        e.putLenBytes(data);
        return e;
    }

    private static KeyCheckResult keyCheck(ReaderDataSource d) {
        KeyCheckResult r = new KeyCheckResult();
        r.commResult = d.getErrorCode();
        // Because of the &&, the payload is read only after NOERROR; an error reply gives valid
        // false.
        r.valid = r.commResult == ErrorCode.NOERROR && d.readByte() == 1;
        return r;
    }

    private static AuthReply authReply(ReaderDataSource d) {
        AuthReply r = new AuthReply();
        r.commResult = d.getErrorCode();
        if (r.commResult == ErrorCode.NOERROR) {
            // The verified byte is read first, then the reason as GBK text.
            r.verified = d.readByte() == 1;
            r.reason = text(d.readBytes());
        }
        return r;
    }

    private static byte[] bcdAmount(long amount) {
        // The amount is padded with '0' to 12 digits and packed by HexUtil.toBcd into the 6 bytes
        // that callers reserve with putFixedBytes.
        return HexUtil.toBcd(StringPadUtil.padString(String.valueOf(amount), "0", 12, 0), 0, 12, 0);
    }

    private static String text(byte[] b) {
        // Text from the reader is decoded as GBK, so Chinese characters in these fields are kept.
        return new String(b, java.nio.charset.Charset.forName("GBK"));
    }
}
