/*
 * Runs a daemon thread, started by start, that reads framed requests, skips any whose error code
 * is not NOERROR and passes the rest to answer; handle fills a PacketEncoder for each command, and
 * answer frames it with the command and the returned status. The card, PIN and amount fields are
 * volatile, so this thread sees what the test thread sets. cancelNext, corruptNextReply and
 * similar hooks arm one-shot flags that the next entry or reply clears. A card wait polls the card
 * every 20 ms and returns unanswered once the host sends more bytes. start must precede powerOff,
 * which closes the stored stream.
 */
package com.dorvafen.reader;

import com.dorvafen.codes.PacketEncoder;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.codes.SdkContext;
import com.dorvafen.command.Command;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the Bluetooth card reader (a device, not rebuilt). It speaks the SDK's framing
 * (SdkContext) over the two streams of the RFCOMM link and answers each command from what the run
 * gives it: the card held to it, the PIN and amount typed, the keys, AIDs, CA keys and settings it
 * was loaded with, and its own state. Keys are 3DES; PIN blocks are ISO format 0.
 */
public class StandInReader {

    /** A card held to the reader. */
    public static class Card {
        public static final int MAG = 1;
        public static final int CHIP = 2;
        public static final int CONTACTLESS = 3;
        public final String pan;
        public final String expiry;
        public final String serviceCode;
        public final String holder;
        public final int kind;
        /** The chip cannot be read: EMV answers FALLBACK. */
        public boolean fallback;

        public Card(String pan, String expiry, String serviceCode, String holder, int kind) {
            this.pan = pan;
            this.expiry = expiry;
            this.serviceCode = serviceCode;
            this.holder = holder;
            this.kind = kind;
        }

        public String track2() {
            return pan + "D" + expiry + serviceCode + "0000000000";
        }
    }

    public final String serial;
    public String model = "MP60";
    public String firmware = "MP60-1.0.0";
    public String hardware = "H1.0";
    public String ksnPrefix = "FFFF9876543210";
    public int battery = 5;
    /** The next n card waits answer a read error (CHECKERR). */
    public int badReads;
    /** Sales answer without their random data block (tag 9). */
    public boolean noRandomData;
    /** Track reads fail, as when the card has left the field once EMV has run. */
    public boolean trackReadFails;
    public final List<byte[]> aids = new ArrayList<>();
    public final List<byte[]> capks = new ArrayList<>();
    public final Map<String, String> config = new HashMap<>();
    public byte[] screen;
    public final ByteArrayOutputStream firmwareImage = new ByteArrayOutputStream();

    private volatile Card card;
    private volatile String pin;
    private volatile String amountTyped;
    private volatile int nextEntry; // 0 normal, 1 cancel, 2 timeout
    private volatile boolean corruptNext;
    private volatile boolean pinCancel;
    private volatile boolean truncateNext;
    private byte[] transportKey;
    private byte[] masterKey = fill(0x11);
    private byte[] pinKey = fill(0x22);
    private byte[] macKey = fill(0x22);
    private byte[] trackKey = fill(0x22);
    private TerminalDevice.KeyLoadState keyState = TerminalDevice.KeyLoadState.DEFAULT;
    private long emvAmount;
    private int emvType;
    private boolean emvOpen;
    private int atc;
    private volatile boolean on;
    /** The host's next command ended a card wait, which gets no answer. */
    private boolean waitAbandoned;
    private String terminalInfo;
    private InputStream fromHost;
    private OutputStream toHost;
    private final SecureRandom random = new SecureRandom();

    public StandInReader(String serial) {
        this.serial = serial;
    }

    public void insert(Card card) {
        this.card = card;
    }

    public void remove() {
        this.card = null;
    }

    public void typePin(String pin) {
        this.pin = pin;
    }

    public void typeAmount(String amount) {
        this.amountTyped = amount;
    }

    /** The next card wait, PIN or amount entry is cancelled on the keypad. */
    public void cancelNext() {
        nextEntry = 1;
    }

    /** The next card wait, PIN or amount entry runs out of time. */
    public void timeoutNext() {
        nextEntry = 2;
    }

    /** The cardholder presses cancel at the next PIN entry. */
    public void cancelPin() {
        pinCancel = true;
    }

    /** The next reply goes out with a wrong check byte. */
    public void corruptNextReply() {
        corruptNext = true;
    }

    /** The next reply stops before its end. */
    public void truncateNextReply() {
        truncateNext = true;
    }

    /** Serves the link until powerOff: reads requests from fromHost, writes replies to toHost. */
    public void start(final InputStream fromHost, final OutputStream toHost) {
        on = true;
        this.fromHost = fromHost;
        this.toHost = toHost;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (on) {
                    try {
                        ReaderDataSource req = SdkContext.readFrame(fromHost);
                        if (req.getErrorCode() == TerminalDevice.ErrorCode.NOERROR) {
                            answer(req, toHost);
                        }
                    } catch (EOFException e) {
                        return; // the host closed the link
                    } catch (IOException e) {
                        // the host's writing thread ended; wait for the next one
                        HexUtil.sleep(10);
                    }
                }
            }
        }, "stand-in-reader");
        t.setDaemon(true);
        t.start();
    }

    /** Switches the reader off: the link drops. */
    public void powerOff() {
        on = false;
        try {
            toHost.close();
        } catch (IOException ignored) {
        }
    }

    private void answer(ReaderDataSource req, OutputStream toHost) throws IOException {
        int cmd = req.getCommand();
        PacketEncoder out = new PacketEncoder();
        int status = handle(cmd, req, out, toHost);
        if (waitAbandoned) {
            waitAbandoned = false;
            return;
        }
        byte[] f = SdkContext.frame(cmd, status, out.toBytes());
        if (corruptNext) {
            corruptNext = false;
            f[f.length - 1] ^= 0x5A;
        }
        if (truncateNext) {
            truncateNext = false;
            f = Arrays.copyOf(f, f.length - 2);
        }
        toHost.write(f);
        toHost.flush();
    }

    private int handle(int cmd, ReaderDataSource in, PacketEncoder out, OutputStream toHost) throws IOException {
        Card c = card;
        switch (cmd) {
            case Command.POS_STATUS:
            case Command.END_EMV:
                emvOpen = false;
                return 0;
            case Command.DEVICE_INFO:
                out.putLenString(model);
                out.putLenString(hardware);
                out.putLenString(firmware);
                out.putLenString(serial);
                out.putLenString(ksn());
                out.putByte((byte) battery);
                out.putByte((byte) 1);
                out.putByte((byte) keyState.ordinal());
                return 0;
            case Command.PSAM_INFO:
                out.putLenString(ksnPrefix);
                out.putLenString(serial);
                return 0;
            case Command.POS_CODE:
                out.putLenString(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                return 0;
            case Command.SERIAL:
                out.putString(String.format("%-20s%-16s", ksnPrefix, serial));
                return 0;
            case Command.READ_CARD: {
                in.readBytes();
                emvAmount = bcdLong(in.readBytes(6));
                int timeout = in.readByte();
                int mask = in.readByte();
                out.putByte((byte) cardCode(c, mask, timeout));
                out.putLenBytes(new byte[0]);
                return 0;
            }
            case Command.SALE:
                return sale(in, out, toHost);
            case Command.START_EMV:
                emvAmount = bcdLong(in.readBytes(6));
                in.readBytes(6);
                emvType = in.readByte();
                emvOpen = c != null && c.kind != Card.MAG && !c.fallback;
                out.putByte((byte) (c == null || c.kind == Card.MAG ? TerminalDevice.PbocOutcome.FAIL
                        : c.fallback ? TerminalDevice.PbocOutcome.FALLBACK
                        : emvAmount > 0 ? TerminalDevice.PbocOutcome.ONLINE : TerminalDevice.PbocOutcome.SUCC).ordinal());
                return 0;
            case Command.GET_TLVS: {
                in.readByte();
                if (!emvOpen) {
                    return TerminalDevice.ErrorCode.OTHERERR.ordinal();
                }
                byte[] tlv = emvData(c, in.readBytes());
                out.putLenBytes(tlv);
                out.putLenBytes(rand(4));
                out.putLenString(c.pan);
                out.putLenString("01");
                out.putLenString(c.track2());
                out.putLenString("");
                return 0;
            }
            case Command.READ_TRACK:
                if (c == null || trackReadFails) {
                    return TerminalDevice.ErrorCode.OTHERERR.ordinal();
                }
                out.putLenBytes(new byte[]{1});
                out.putLenBytes(bcd(c.pan));
                out.putLenBytes(bcd(c.track2()));
                out.putLenBytes(new byte[0]);
                out.putLenBytes(bcd(c.expiry));
                return 0;
            case Command.READ_MAG:
                if (c == null) {
                    return TerminalDevice.ErrorCode.OTHERERR.ordinal();
                }
                out.putLenString(c.pan);
                out.putLenString(c.expiry);
                out.putLenString(c.serviceCode);
                out.putLenString(c.track2());
                out.putLenString("");
                out.putLenBytes(rand(4));
                return 0;
            case Command.MAG_TRACK:
            case Command.IC_TRACK: {
                if (c == null) {
                    out.putByte((byte) 1);
                    return 0;
                }
                in.readBytes();
                if (cmd == Command.MAG_TRACK) {
                    out.putByte((byte) 0);
                }
                byte[] track2 = bcd(c.track2());
                out.putString(String.format("%-36s", ksn()));
                out.putLenBytes(track2);
                out.putByte((byte) 16);
                out.putByte((byte) (pin != null ? 1 : 0));
                out.putByte((byte) 1);
                out.putFixedBytes(new byte[]{0, 0, 0, 1}, 4);
                out.putLenString(c.pan);
                out.putFixedBytes(bcd(c.expiry), 2);
                out.putString(c.serviceCode);
                out.putFixedBytes(mac(track2, true), 8);
                if (cmd == Command.IC_TRACK) {
                    // the tag list follows the host's two text strings: it starts at the first byte above 0x7F
                    byte[] req = in.getData();
                    int tags = 0;
                    while (tags < req.length && req[tags] >= 0) {
                        tags++;
                    }
                    out.putLenBytes(emvData(c, Arrays.copyOfRange(req, tags, req.length)));
                    out.putLenString("01");
                }
                return 0;
            }
            case Command.SECOND_GAC: {
                boolean approved = in.readByte() == 1;
                out.putByte((byte) (approved && c != null && c.kind != Card.MAG ? 0 : 1));
                return 0;
            }
            case Command.AUTH_INFO: {
                String pan = new String(in.readBytes(), "GBK");
                byte[] r = rand(8);
                byte[] digest = sha(serial + ByteUtil.toHex(r, 8) + pan);
                tlv(out, 1, serial.getBytes());
                tlv(out, 2, r);
                tlv(out, 3, des(true, macKey, Arrays.copyOf(digest, 8)));
                return 0;
            }
            case Command.INPUT_PIN: {
                int max = in.readByte();
                in.readByte();
                String pan = new String(in.readBytes(), "GBK");
                int entry = pinCancel ? 1 : takeEntry();
                pinCancel = false;
                String p = pin;
                if (entry != 0 || p == null) {
                    out.putByte((byte) (entry == 1 ? TerminalDevice.PinStatus.CANCEL : TerminalDevice.PinStatus.TIMEOUT).ordinal());
                    out.putByte((byte) 0);
                    out.putLenBytes(new byte[0]);
                    return 0;
                }
                p = p.substring(0, Math.min(max, p.length()));
                out.putByte((byte) TerminalDevice.PinStatus.OK.ordinal());
                out.putByte((byte) p.length());
                out.putLenBytes(pinBlock(p, pan));
                return 0;
            }
            case Command.PIN_BLOCK:
                out.putLenBytes(pinBlock(new String(in.readBytes(), "GBK"), new String(in.readBytes(), "GBK")));
                return 0;
            case Command.CALC_MAC: {
                int alg = in.readByte();
                String hex = ByteUtil.toHex(mac(in.readBytes(), alg == TerminalDevice.MacType.ENCRYPTION_MAC_X99.ordinal()), 8);
                out.putString(hex);
                return 0;
            }
            case Command.LOAD_RSA_KEY:
                return rsaTransportKey(in.getData(), out);
            case Command.MAIN_KEY: {
                in.readBytes(3);
                byte[] key = concat(in.readBytes(8), in.readBytes(8));
                if (transportKey != null) {
                    key = des(false, transportKey, key);
                }
                boolean ok = Arrays.equals(kcv(key), in.readBytes(4));
                if (ok) {
                    masterKey = key;
                    keyState = TerminalDevice.KeyLoadState.MAINKEYLOAD;
                }
                out.putByte((byte) (ok ? 1 : 0));
                out.putLenBytes(kcv(masterKey));
                return 0;
            }
            case Command.WORK_KEY: {
                in.readBytes(2);
                byte[] d = in.readBytes();
                byte[][] keys = new byte[d.length / 20][];
                boolean ok = keys.length >= 2;
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = des(false, masterKey, Arrays.copyOfRange(d, i * 20, i * 20 + 16));
                    ok &= Arrays.equals(kcv(keys[i]), Arrays.copyOfRange(d, i * 20 + 16, i * 20 + 20));
                }
                if (ok) {
                    pinKey = keys[0];
                    macKey = keys[1];
                    trackKey = keys.length > 2 ? keys[2] : trackKey;
                    keyState = TerminalDevice.KeyLoadState.WORKKEYLOAD;
                }
                out.putByte((byte) (ok ? 1 : 0));
                return 0;
            }
            case Command.UPDATE_KEY: {
                in.readBytes(2);
                int kind = in.readByte();
                byte[] key = des(false, masterKey, concat(in.readBytes(), in.readBytes()));
                boolean ok = Arrays.equals(kcv(key), in.readBytes());
                if (ok) {
                    if (kind == 1) {
                        pinKey = key;
                    } else if (kind == 2) {
                        macKey = key;
                    } else {
                        trackKey = key;
                    }
                    keyState = TerminalDevice.KeyLoadState.WORKKEYLOAD;
                }
                out.putByte((byte) (ok ? 1 : 0));
                return 0;
            }
            case Command.AID:
            case Command.CAPK: {
                List<byte[]> list = cmd == Command.AID ? aids : capks;
                if (in.readByte() == 0) {
                    list.add(in.readBytes());
                } else {
                    list.clear();
                }
                if (cmd == Command.CAPK) {
                    out.putByte((byte) 0x90);
                    out.putByte((byte) 0x00);
                }
                out.putLenBytes(new byte[]{(byte) list.size()});
                return 0;
            }
            case Command.DISPLAY:
                in.readBytes(8);
                screen = in.readBytes();
                return 0;
            case Command.FIRMWARE: {
                int phase = in.readByte();
                byte[] d = in.readBytes();
                if (phase == TerminalDevice.UpdatePhase.END.ordinal()) {
                    CRC32 crc = new CRC32();
                    crc.update(firmwareImage.toByteArray());
                    long v = crc.getValue();
                    out.putByte((byte) (Arrays.equals(d, new byte[]{(byte) (v >>> 24), (byte) (v >>> 16),
                            (byte) (v >>> 8), (byte) v}) ? 1 : 0));
                } else {
                    firmwareImage.write(d, 0, d.length);
                }
                return 0;
            }
            case Command.CONFIG: {
                String setting = new String(in.readBytes(), "GBK");
                String[] kv = setting.split("=", 2);
                boolean ok = kv.length == 2;
                if (ok) {
                    config.put(kv[0], kv[1]);
                    terminalInfo = setting;
                }
                out.putByte((byte) (ok ? 1 : 0));
                out.putLenString(ok ? "set " + kv[0] : "not name=value");
                return 0;
            }
            case Command.TERMINAL_INFO: {
                boolean ok = terminalInfo != null;
                out.putByte((byte) (ok ? 1 : 0));
                out.putLenString(ok ? terminalInfo : "nothing stored");
                return 0;
            }
            case Command.INPUT_AMOUNT: {
                int entry = takeEntry();
                String a = amountTyped;
                out.putByte((byte) (entry != 0 ? entry : a == null ? 2 : 0));
                out.putString(entry == 0 && a != null ? String.format("%12s", a).replace(' ', '0') : "000000000000");
                return 0;
            }
            default:
                return TerminalDevice.ErrorCode.OTHERERR.ordinal();
        }
    }

    /** The sale (TransParam.writeTo payload): waits for a card, pushes events, answers the card's TLV. */
    private int sale(ReaderDataSource in, PacketEncoder out, OutputStream toHost) throws IOException {
        int mask = in.readByte();
        int timeout = in.readByte();
        in.readByte();
        in.readBytes();
        in.readBytes();
        in.readByte();
        long amount = bcdLong(in.readBytes(6));
        event(toHost, 1);
        event(toHost, 2);
        Card c = card;
        int code = cardCode(c, mask, timeout);
        if (code >= 1 && code <= 3) {
            event(toHost, 4 + code);
            emvAmount = amount;
            byte[] track2 = bcd(c.track2());
            tlv(out, 1, new byte[]{(byte) code});
            tlv(out, 2, c.pan.getBytes());
            tlv(out, 3, c.expiry.getBytes());
            tlv(out, 4, c.serviceCode.getBytes());
            tlv(out, 5, new byte[]{(byte) c.track2().length()});
            tlv(out, 7, track2);
            if (!noRandomData) {
                tlv(out, 9, rand(8));
            }
            tlv(out, 16, ksn().getBytes());
            tlv(out, 20, new byte[]{1});
            tlv(out, 21, c.holder.getBytes("GBK"));
            if (code != 1) {
                tlv(out, 11, emvData(c, ByteUtil.concatBytes(Arrays.asList(com.mf.mpos.pub.TagId.TAG_9F26,
                        com.mf.mpos.pub.TagId.TAG_9F37, com.mf.mpos.pub.TagId.TAG_9F02, com.mf.mpos.pub.TagId.TAG_5F34))));
            }
            // A stripe card carries no sequence number: it is reported as 00.
            tlv(out, 15, new byte[]{(byte) (code == 1 ? 0 : 1)});
        } else {
            tlv(out, 1, new byte[]{(byte) code});
        }
        return 0;
    }

    private void event(OutputStream toHost, int e) throws IOException {
        toHost.write(SdkContext.frame(Command.EVENT, 0, new byte[]{(byte) e}));
        toHost.flush();
    }

    /**
     * CardReadResult.toCardKind code for the card held on the interfaces of mask. The host's next
     * command ends the wait unanswered.
     */
    private int cardCode(Card c, int mask, int timeoutSec) throws IOException {
        int entry = takeEntry();
        if (entry == 1) {
            return 0;
        }
        if (entry == 2) {
            return 5;
        }
        if (badReads > 0) {
            badReads--;
            return 6;
        }
        long end = System.currentTimeMillis() + (timeoutSec & 0xff) * 1000L;
        while ((c = card) == null && System.currentTimeMillis() < end) {
            if (fromHost.available() > 0) {
                waitAbandoned = true;
                return 0;
            }
            HexUtil.sleep(20);
        }
        if (c == null || (mask & (c.kind == Card.CONTACTLESS ? 4 : c.kind)) == 0) {
            return 5;
        }
        if (c.kind == Card.MAG && (c.serviceCode.startsWith("2") || c.serviceCode.startsWith("6"))) {
            return 4;
        }
        return c.kind;
    }

    private int takeEntry() {
        int e = nextEntry;
        nextEntry = 0;
        return e;
    }

    /** BER-TLV of the requested tags (concatenated tag bytes) that this card and session know. */
    private byte[] emvData(Card c, byte[] tags) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int pos = 0;
        atc++;
        while (pos < tags.length) {
            int n = (tags[pos] & 0x1F) == 0x1F ? 2 : 1;
            String tag = ByteUtil.toHex(Arrays.copyOfRange(tags, pos, Math.min(pos + n, tags.length)), Math.min(n, tags.length - pos));
            pos += n;
            byte[] v = tagValue(c, tag);
            if (v != null) {
                byte[] t = ByteUtil.hexToBytes(tag);
                b.write(t, 0, t.length);
                b.write(v.length);
                b.write(v, 0, v.length);
            }
        }
        return b.toByteArray();
    }

    private byte[] tagValue(Card c, String tag) {
        switch (tag) {
            case "5A": return bcd(c.pan);
            case "57": return bcd(c.track2());
            case "5F24": return bcd(c.expiry + "31");
            case "5F34": return new byte[]{1};
            case "5F20": return c.holder.getBytes();
            case "9F02": return bcd(String.format("%012d", emvAmount));
            case "9F03": return new byte[6];
            case "9C": return new byte[]{(byte) (emvType == 1 ? 0x31 : 0)};
            case "9A": return bcd(new SimpleDateFormat("yyMMdd").format(new Date()));
            case "9F36": return new byte[]{(byte) (atc >> 8), (byte) atc};
            case "9F37": return rand(4);
            case "9F26": return mac((c.pan + emvAmount + atc).getBytes(), true);
            case "9F27": return new byte[]{(byte) 0x80};
            case "95": return new byte[5];
            case "9B": return new byte[]{(byte) 0xE8, 0};
            case "82": return new byte[]{0x7C, 0};
            case "9F34": return new byte[]{(byte) (pin != null ? 0x42 : 0x1F), 3, 0};
            case "5F2A":
            case "9F1A": return bcd(config.containsKey("currency") ? config.get("currency") : "0156");
            case "4F":
            case "84": return aids.isEmpty() ? ByteUtil.hexToBytes("A000000333010101") : aidOf(aids.get(0));
            default: return null;
        }
    }

    /** The 9F06 value of an AID record, or the record itself. */
    private static byte[] aidOf(byte[] record) {
        java.util.Vector<com.mf.mpos.pub.EmvTag> tags = new java.util.Vector<>();
        HexUtil.parseTlv(tags, record, record.length);
        for (com.mf.mpos.pub.EmvTag t : tags) {
            if (t.isTag(new byte[]{(byte) 0x9F, 0x06})) {
                return t.getValue();
            }
        }
        return record;
    }

    private int rsaTransportKey(byte[] pub, PacketEncoder out) {
        try {
            PublicKey key = pub.length == 128
                    ? KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, pub), BigInteger.valueOf(65537)))
                    : KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pub));
            transportKey = rand(16);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            out.putFixedBytes(kcv(transportKey), 4);
            out.putFixedBytes(rsa.doFinal(transportKey), 128);
            return 0;
        } catch (Exception e) {
            return TerminalDevice.ErrorCode.OTHERERR.ordinal();
        }
    }

    /** ISO 9564 format 0 PIN block under the PIN key. */
    private byte[] pinBlock(String p, String pan) {
        byte[] a = ByteUtil.hexToBytes(String.format("%02d%-14s", p.length(), p).replace(' ', 'F'));
        String digits = pan.length() > 12 ? pan.substring(pan.length() - 13, pan.length() - 1) : String.format("%12s", pan).replace(' ', '0');
        byte[] b = ByteUtil.hexToBytes("0000" + digits);
        for (int i = 0; i < 8; i++) {
            a[i] ^= b[i];
        }
        return des(true, pinKey, a);
    }

    /**
     * X9.9: DES-CBC over the zero-padded data with the MAC key's left half. Otherwise the UnionPay
     * ECB MAC: blocks XORed, the hex halves each enciphered under the MAC key; its first 4 bytes
     * (8 hex characters) are the MAC.
     */
    private byte[] mac(byte[] data, boolean x99) {
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] acc = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                acc[j] ^= padded[i + j];
            }
            if (x99) {
                acc = des(true, Arrays.copyOf(macKey, 8), acc);
            }
        }
        if (x99) {
            return acc;
        }
        byte[] hex = ByteUtil.toHex(acc, 8).getBytes();
        byte[] left = des(true, macKey, Arrays.copyOf(hex, 8));
        for (int j = 0; j < 8; j++) {
            left[j] ^= hex[8 + j];
        }
        return des(true, macKey, left);
    }

    private static byte[] sha(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] des(boolean encrypt, byte[] key, byte[] data) {
        try {
            byte[] k = concat(key.length == 8 ? concat(key, key) : key, Arrays.copyOf(key, 8));
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key check value: the first 4 bytes of eight zeros enciphered under the key. */
    public static byte[] kcv(byte[] key) {
        return Arrays.copyOf(des(true, key, new byte[8]), 4);
    }

    private String ksn() {
        return ksnPrefix + serial;
    }

    private byte[] rand(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static void tlv(PacketEncoder out, int tag, byte[] v) {
        out.putByte((byte) tag);
        out.putLenBytes(v);
    }

    private static byte[] bcd(String digits) {
        return ByteUtil.hexToBytes(digits.length() % 2 == 0 ? digits : digits + "F");
    }

    private static long bcdLong(byte[] b) {
        return Long.parseLong(ByteUtil.toHex(b, b.length));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] fill(int v) {
        byte[] b = new byte[16];
        Arrays.fill(b, (byte) v);
        return b;
    }
}
