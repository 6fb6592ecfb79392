/*
 * Turns a card-read response into named fields. parseResponse records the communication error,
 * parses the TLV payload for three accepted commands, and copies each DataTag into a field as a
 * number, flag, text or hex text. Helpers then judge success, label the card type in the current
 * locale, map error codes, and trim track and KSN text, while describe builds a multi-line summary
 * for toString. Fields are plain public state filled by parseResponse, except amount, which is set
 * separately through its setter.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.command.Command;

public class CardResult extends BaseResponse {
    private final static String TAG = "ReadCardResult";
    /**
     * Raw card type from tag 1; isSuccess accepts 1, 2 and 3, and getCardTypeName has labels for 0
     * to 6.
     */
    public int cardType;
    public String pan; //主账号
    public String cardExpiry;
    public String serviceCode;
    /**
     * Lengths compared against the hex text of track2 and track3 in characters, used to cut that
     * text when trackIsPlain is set.
     */
    public int track2Len;
    public int track3Len;

    public String track2;
    public String track3;

    /**
     * The same random-data tag is kept twice: once decoded as text and once as hex text.
     */
    public String randomDataStr;
    public String randomDataHex;

    public int plainLen;
    public String icData;

    public String cardSerialNo;
    public boolean fallback;

    public String pinBlock;
    public int pinLen;

    public String ksn;

    public String mac;
    public String macRandom;

    public boolean trackIsPlain;

    public String cardName;
    public String encPan;
    public int fallbackError;

    public String icKsn;
    public String pinKsn;
    public String macKsn;
    public String magKsn;

    public String encryptPanHex;

    public String signData;
    public String scanCode;
    public String traceNo;
    public String amountHex;
    public String transType;
    public int emvResult;
    public String encrypt5A57;
    public String errorCode;
    public int cvmResult;
    public int track1Len;
    public String track1;

    public int track2PlainLen;
    public String track2Plain;


    /**
     * Not read from the response; amountHex holds the response's amount tag, while this value
     * changes only through setAmount.
     */
    private long amount; //交易金额
    /**
     * Tag byte for each field in the response payload; the constructor casts the int to byte, so
     * Max 0xff is stored as -1 and matches a tag byte FF.
     */
    public enum DataTag {
        cardType(1),
        pan(2),
        expData(3),
        serviceCode(4),
        track2Len(5),
        track3Len(6),
        track2(7),
        track3(8),
        randomdata(9),
        plaintlen(10),
        icData(11),
        fallback(12),
        pinLen(13),
        pinblock(14),
        pansn(15),          //卡序列号
        ksn(16),
        mac(17),
        macrandom(18),
        encPAN(19),
        trackisplain(20),
        cardname(21),
        fallback_error(22),
        pin_ksn(23),
        ic_ksn(24),
        mag_ksn(25),
        mac_ksn(26),
        encryptPan(27),
        signData(28),
        scanCode(29),
        traceNo(30),
        amount(31),
        transType(32),
        emvResult(33),
        encrypt5A57(34),
        errorCode(35),
        cvmResult(36),
        track1Len(37),
        track1(38),
        track2PlainLen(39),
        track2Plain(40),

        Max(0xff);

        byte tagValue;
        DataTag(int v) {
            tagValue = (byte) v;
        }

        public byte getTagValue() {
            return tagValue;
        }
    }

    /**
     * True only when communication reported NOERROR and the card type is 1, 2 or 3; e.g. type 4
     * with NOERROR is false.
     */
    public boolean isSuccess() {
        return this.commResult == TerminalDevice.ErrorCode.NOERROR
                && (cardType == 1
                || cardType == 2
                || cardType == 3);
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCardTypeName() {
        String text;
        final String zhCN = "zh_CN";
        // Picks the escaped texts when the string form of Controller.locale contains zh_CN, and
        // English labels otherwise; any type outside 0 to 6 is shown with its number, e.g. Card
        // Type:9.
        if (Controller.locale.toString().contains(zhCN)) {
            switch (this.cardType) {
                case 1:
                    text = "\u5237\u5361";
                    break;
                case 2:
                    text = "\u63D2\u5361";
                    break;
                case 3:
                    text = "\u6325\u5361";
                    break;
                case 4:
                    text = "\u5F3A\u5236IC\u5361";
                    break;
                case 0:
                    text = "\u53D6\u6D88";
                    break;
                case 5:
                    text = "\u8D85\u65F6";
                    break;
                case 6:
                    text = "\u8BFB\u5361\u9519\u8BEF";
                    break;
                default:
                    text = String.format("\u7528\u5361\u7C7B\u578B:%d", this.cardType);
                    break;
            }
        } else {
            switch (this.cardType) {
                case 1:
                    text = "Swipe card";
                    break;
                case 2:
                    text = "Insert card";
                    break;
                case 3:
                    text = "Swing card";
                    break;
                case 4:
                    text = "Force IC";
                    break;
                case 0:
                    text = "Canceled";
                    break;
                case 5:
                    text = "Timeout";
                    break;
                case 6:
                    text = "Error";
                    break;
                default:
                    text = String.format("Card Type:%d", this.cardType);
                    break;
            }
        }

        return text;
    }

    //读卡错误类型 6 与 8 互相映射
    public int getMappedCardType() {
        int result;
        // e.g. cardType 6 returns 8 and 8 returns 6; every other value, such as 3, passes through
        // unchanged.
        if (this.cardType == 6) {
            result = 8;
        }
        else {
            if (this.cardType == 8) {
                result = 6;
            }
            else {
                result = this.cardType;
            }
        }
        return result;
    }

    public int getFallbackError() {
        return this.fallbackError;
    }

    public String getKsnTail() {
        String result = "";
        // Returns the last 16 characters only when ksn is longer than 16; a null ksn, or one of 16
        // or fewer characters, gives an empty string. E.g. a 20-character ksn yields characters 4
        // to 19.
        if (this.ksn != null && this.ksn.length() > 16) {
            result = this.ksn.substring(this.ksn.length() - 16);
        }

        return result;
    }

    public String getTrack2Trimmed() {
    		String result = this.track2;
        // track2 is hex text, so the cut counts hex characters: 20 value bytes give 40 characters,
        // and with track2Len 37 the first 37 remain. Unlike parseResponse, this ignores
        // trackIsPlain and leaves the field unchanged.
        if (this.track2 != null
                && this.track2.length() > this.track2Len) {
            result = this.track2.substring(0, this.track2Len);
        }

    		return result;
    }

    public String getTrack3Trimmed() {
        String result = this.track3;
        // Same cut as for track 2, using track3Len.
        if (this.track3 != null
                && this.track3.length() > this.track3Len) {
            result = this.track3.substring(0, this.track3Len);
        }

        return result;
    }


    /**
     * 从通信层的结果对象 解析得到 业务层结果对象
     * @param dataSource
     */
    public void parseResponse(ReaderDataSource dataSource) {
        // commResult is set before the command check, so it is filled even for responses whose
        // payload is not parsed.
        commResult = dataSource.getErrorCode();
        // 仅解析这几种应答命令
        if (dataSource.getCommand() == Command.SALE
                || dataSource.getCommand() == 32793
                || dataSource.getCommand() == 32787) {
            // Must run before the reads below, which all look up tlvMap; tags from an earlier call
            // on the same object stay in the map.
            loadFromRecv(dataSource);
        } else {
            // Other commands stop here, so the fields below keep whatever values they held before
            // this call.
            return;
        }

        // Absent tags read as 0, false or null depending on the getter, so a short response leaves
        // those fields at these defaults.
        cardType = getIntField(DataTag.cardType);
        pan = getStringField(DataTag.pan);
        cardExpiry = getStringField(DataTag.expData);
        serviceCode = getStringField(DataTag.serviceCode);

        track2Len = getIntField(DataTag.track2Len);
        track3Len = getIntField(DataTag.track3Len);

		// Track data is kept as hex text rather than decoded text, so its length in characters is
		// twice the byte count.
		track2 = getHexField(DataTag.track2);
		track3 = getHexField(DataTag.track3);
		randomDataStr = getStringField(DataTag.randomdata);
		randomDataHex = getHexField(DataTag.randomdata);


        plainLen = getIntField(DataTag.plaintlen);
        icData = getHexField(DataTag.icData);
        cardSerialNo = getHexField(DataTag.pansn);
        // Flags are true only when the tag's value reads as 1.
        fallback = getFlagField(DataTag.fallback);
        pinLen = getIntField(DataTag.pinLen);
        pinBlock = getHexField(DataTag.pinblock);
        ksn = getStringField(DataTag.ksn);
        mac = getStringField(DataTag.mac);
        macRandom = getStringField(DataTag.macrandom);
        trackIsPlain = getFlagField(DataTag.trackisplain);
        cardName = getStringField(DataTag.cardname);
        encPan = getHexField(DataTag.encPAN);
        fallbackError = getIntField(DataTag.fallback_error);
        icKsn = getHexField(DataTag.ic_ksn);
        pinKsn = getHexField(DataTag.pin_ksn);
        macKsn = getHexField(DataTag.mac_ksn);
        magKsn = getHexField(DataTag.mag_ksn);

        encryptPanHex = getHexField(DataTag.encryptPan);

        signData = getHexField(DataTag.signData);
        scanCode = getHexField(DataTag.scanCode);
        traceNo = getHexField(DataTag.traceNo);
        amountHex = getHexField(DataTag.amount);
        transType = getHexField(DataTag.transType);
        emvResult = getIntField(DataTag.emvResult);
        encrypt5A57 = getHexField(DataTag.encrypt5A57);
        errorCode = getStringField(DataTag.errorCode);
        cvmResult = getIntField(DataTag.cvmResult);
        track1Len = getIntField(DataTag.track1Len);
        track1 = getHexField(DataTag.track1);

        track2PlainLen = getIntField(DataTag.track2PlainLen);
        track2Plain = getHexField(DataTag.track2Plain);


        // Plain track text is cut to its reported length. A null track, or one already no longer
        // than its length, is skipped; e.g. track2Len 0 leaves an empty string when track2 has
        // text.
        if (trackIsPlain) {
            if (this.track2 != null
                    && this.track2.length() > this.track2Len) {
                this.track2 = this.track2.substring(0, this.track2Len);
            }
            if (this.track3 != null
                    && this.track3.length() > this.track3Len) {
                this.track3 = this.track3.substring(0, this.track3Len);
            }
        }

    }

    @Override
    public String toString() {
        return describe(this);
    }

    /**
     * 生成刷卡结果字符串描述
     * @param record 刷卡结果
     */
    public static String describe(CardResult record) {
        StringBuilder sb = new StringBuilder();
        String eol ="\n";
        // record.commResult must be set, because its getMessage is called; null text fields print
        // as null through String.format.
        sb.append(String.format("Communication results:%s%s", record.commResult.getMessage(), eol));
        sb.append(String.format("Card type:%d%s", record.cardType, eol));

        String cardTypeTitle = "Explanation by card type:";
        sb.append(cardTypeTitle).append(record.getCardTypeName()).append(eol);

        String fallbackTitle = "Whether FallBack:";
        String fallbackText = record.fallback ? "Yes" : "No";
        sb.append(fallbackTitle).append(fallbackText).append(eol);

        sb.append(String.format("Main account:%s%s", record.pan, eol));

        sb.append(String.format("Card validity:%s%s", record.cardExpiry, eol));

        sb.append(String.format("Service code:%s%s", record.serviceCode, eol));

        sb.append(String.format("Track 2 length:%d%s", record.track2Len, eol));

        sb.append(String.format("Track 2 message:%s%s", record.track2, eol));

        sb.append(String.format("Track 3 length:%d%s", record.track3Len, eol));

        sb.append(String.format("Track 3 message:%s%s", record.track3, eol));

		sb.append(String.format("Random data:%s%s", record.randomDataStr, eol));

        sb.append(String.format("Card serial No.:%s%s", record.cardSerialNo, eol));

        sb.append(String.format("IC card data:%s%s", record.icData, eol));

        sb.append(String.format("PIN length:%d%s", record.pinLen, eol));

        sb.append(String.format("PIN Ciphertext:%s%s", record.pinBlock, eol));


        return sb.toString();
    }

    
}
