package com.dorvafen.command;

import java.io.ByteArrayOutputStream;

/**
 * A request to the reader: a 16-bit command word and its payload. The command words are all
 * here; 0x8005-0x800D, 0x8013, 0x8019 and 0x9014 are the ones the SDK's callers name.
 */
public class Command {
    /**
     * Replies carry the request's command word, which is how SdkContext matches them to the
     * waiting exchange.
     */
    public static final int MAG_TRACK = 0x8005;
    public static final int IC_TRACK = 0x8006;
    public static final int SERIAL = 0x8007;
    public static final int SALE = 0x8009;
    public static final int INPUT_AMOUNT = 0x800D;
    public static final int LOAD_RSA_KEY = 0x9014;
    /** Pushed by the reader during a sale: one event byte (1 start, 2 waiting for card, 5-7 card seen). */
    public static final int EVENT = 0x80FF;
    public static final int POS_STATUS = 0x8101;
    public static final int DEVICE_INFO = 0x8102;
    public static final int PSAM_INFO = 0x8103;
    public static final int POS_CODE = 0x8104;
    public static final int END_EMV = 0x8105;
    public static final int READ_CARD = 0x8106;
    public static final int START_EMV = 0x8107;
    public static final int GET_TLVS = 0x8108;
    public static final int READ_TRACK = 0x8109;
    public static final int READ_MAG = 0x810A;
    public static final int SECOND_GAC = 0x810B;
    public static final int AUTH_INFO = 0x810C;
    public static final int INPUT_PIN = 0x810D;
    public static final int CALC_MAC = 0x810E;
    public static final int PIN_BLOCK = 0x810F;
    public static final int MAIN_KEY = 0x8110;
    public static final int WORK_KEY = 0x8111;
    public static final int UPDATE_KEY = 0x8112;
    public static final int AID = 0x8113;
    public static final int CAPK = 0x8114;
    public static final int DISPLAY = 0x8115;
    public static final int FIRMWARE = 0x8116;
    public static final int CONFIG = 0x8117;
    public static final int TERMINAL_INFO = 0x8118;

    /**
     * Only its low 16 bits go on the wire.
     */
    private final int command;
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    public Command(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    /**
     * Replaces the payload. null leaves it empty.
     */
    public void setPayload(byte[] data) {
        payload.reset();
        appendPayload(data);
    }

    /**
     * Appends to the payload. null adds nothing.
     */
    public void appendPayload(byte[] data) {
        if (data != null) {
            payload.write(data, 0, data.length);
        }
    }

    /**
     * A new array on each call, so changes to it do not reach the command.
     */
    public byte[] getPayload() {
        return payload.toByteArray();
    }
}
