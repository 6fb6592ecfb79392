package com.mf.mpos.pub;

/**
 * The one set of enums the reader SDK uses. Codes that go on the wire are the enum's ordinal
 * unless the enum carries its own code.
 */
public class TerminalDevice {

    /** Outcome of an exchange with the reader; a reply's status byte is the ordinal. */
    public enum ErrorCode {
        /**
         * The declared order fixes each status byte (NOERROR 0, OTHERERR 5), so inserting a value
         * shifts every later code.
         */
        NOERROR("Success"),
        CANCEL("Operation cancelled"),
        CONNFAIL("Connection failed"),
        CONNDISCONNECT("Connection lost"),
        TIMEOUT("Timed out"),
        OTHERERR("Other error");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        /** The status byte of a reply; codes outside the table are OTHERERR. */
        public static ErrorCode fromStatus(int status) {
            // A negative status or one too large, e.g. 6, gives OTHERERR, the same as a status of
            // 5.
            return status >= 0 && status < values().length ? values()[status] : OTHERERR;
        }
    }

    /** What the reader found when asked for a card; CardReadResult.toCardKind gives the codes. */
    public enum CardKind {
        USERCACEL("User cancelled"),
        MAGCARD("Magnetic stripe card"),
        ICCARD("Chip card"),
        RFID("Contactless card"),
        FORCEIC("Chip card must be inserted"),
        TIMEOVER("Card wait timed out"),
        CHECKERR("Card read check error"),
        LRC_ERR("Track LRC error"),
        PARITY_ERR("Track parity error");

        private final String message;

        CardKind(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Card interfaces to open; the code is a bit mask: 1 stripe, 2 chip, 4 contactless. */
    public enum CardType {
        /**
         * IC_RFID is 2 | 4. MAG_IC_RFID and COMBINED share 7 and open the same interfaces.
         */
        MAGCARD(1), RFID(4), IC_RFID(6), MAG_IC_RFID(7), COMBINED(7);

        private final byte code;

        CardType(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    public enum FuncType {
        /**
         * This enum has no code of its own, so the ordinal goes on the wire: FUNC_SALE is 0 and
         * FUNC_VOID_REFUND is 8. New types go at the end.
         */
        FUNC_SALE, FUNC_BALANCE, FUNC_VOID_SALE, FUNC_REFUND, FUNC_PREAUTH, FUNC_AUTHSALE,
        FUNC_VOID_PREAUTH, FUNC_VOID_AUTHSALE, FUNC_VOID_REFUND
    }

    public enum ForbidFlag {
        /**
         * FORBIT sends 1 and ALLOW sends 0, whatever their declared order.
         */
        FORBIT(1), ALLOW(0);

        private final byte code;

        ForbidFlag(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    public enum FullFlag {
        FULL(1), STANDARD(0);

        private final byte code;

        FullFlag(int code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * By ordinal, YES goes on the wire as 0 and NO as 1.
     */
    public enum YesNo { YES, NO }

    public enum PbocOutcome { SUCC, ONLINE, ACCEPT, REJECT, FAIL, FALLBACK }

    public enum PinStatus { OK, CANCEL, TIMEOUT }

    /**
     * By ordinal, SUCC is 0 and FAIL is 1.
     */
    public enum SuccessFlag { SUCC, FAIL }

    public enum ReadMode { COMBINED, COMBINED_N }

    public enum MaskMode { NOMASK, MASK }

    /** The MAC algorithm of Controller.calcMac. */
    public enum MacType { ENCRYPTION_MAC_X99, ENCRYPTION_MAC_UPAY, UCB }

    public enum KeyType { KEK }

    /**
     * The ordinal matches the index, so INDEX3 is 3.
     */
    public enum KeyIndex { INDEX0, INDEX1, INDEX2, INDEX3, INDEX4, INDEX5, INDEX6, INDEX7, INDEX8, INDEX9 }

    public enum KeyAlgo { DOUBLE }

    /** Work-key layout: DOUBLE = PIN and MAC keys, DOUBLEMAG = PIN, MAC and track keys. */
    public enum CryptoMode { DOUBLE, DOUBLEMAG }

    public enum AidOp { ADD, CLEAR }

    public enum CapkOp { ADD, CLEAR }

    public enum ConnectType { BLUETOOTH }

    public enum KeyLoadState { DEFAULT, MAINKEYLOAD, WORKKEYLOAD }

    public enum CardMode { UNKNOW }

    public enum DeviceType { MPOS }

    public enum UpdateStep {
        START("Start"), SEND("Sending"), SUCC("Done"), FAIL("Failed");

        private final String desc;

        UpdateStep(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    public enum UpdatePhase {
        BEGIN("begin"), DATA("data"), END("end");

        private final String desc;

        UpdatePhase(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
