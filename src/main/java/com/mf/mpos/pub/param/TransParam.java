package com.mf.mpos.pub.param;

import android.util.Log;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.FuncTypes;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.mf.mpos.util.StringPadUtil;
import com.mf.mpos.util.TlvUtil;
import com.dorvafen.codes.PacketEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Transaction parameter container used by card reading, PIN entry, and transaction flows. */
public class TransParam {

    /**
     * Receives event codes pushed by the terminal while a transaction runs.
     */
    public interface Listener {
        // 仪器内部事件推送监听器
        void onEvent(byte eventType);
    }

    // 读卡超时时间, 默认60秒
    private byte readTimeout = 60;

    // 交易名称, 未设置时按功能码生成
    private String customFuncName = null;

    // 卡类型
    private byte cardType = 7;

    // 交易金额.
    private long amount = 0;
    // 覆盖的交易金额, -1表示未设置
    private long amountOverride = -1;

    // 其它金额.
    private long otherAmount = 0;

    // 需要前台获取的tag列表, 未赋值时使用Controller提供的方法填充
    private List<byte[]> fieldList = null;

    // 功能码
    private TerminalDevice.FuncType funcType = TerminalDevice.FuncType.FUNC_BALANCE;

    // 标准输入密码 || 完全输入密码
    private TerminalDevice.FullFlag entryMode = TerminalDevice.FullFlag.FULL;

    // 强制输入密码
    private TerminalDevice.ForbidFlag pinPolicy = TerminalDevice.ForbidFlag.FORBIT;

    // 是否自动确认
    boolean autoConfirm = true;

    // 输出pin密文的格式
    private byte pinFormat = 1;

    // 银行卡种类
    private byte cardKind = 12;

    // ----- 不检查主密钥和工作密钥标志(仅支持明文输入) -----
    private byte keyCheckFlag = 60;

    // 操作员号
    private String operatorId = "";

    // 信息位
    private byte subType = 0;

    // 系统跟踪号
    private String referenceNo = "";

    // 重试次数 默认60次
    private int retryCount = 60;

    // 读卡延迟时间(毫秒)
    private long readDelay = 0;

    // 0xFF(-1)表示不使用主密钥索引, 此时按功能码取默认值
    private byte pinKeyIndex = -1;

    // PIN MODE
    private byte pinMode = 0;

    // Track 2
    private String track2;

    // Track 3
    private String track3;

    // PAN
    private String pan;

    // Track 1
    private String track1;

    // ic data
    private String icData;

    // pin data
    private String pinData;

    // ksn data
    private String ksnData;

    // card data
    private String cardData;

    // ser data
    private String serviceData;

    // 卡号
    private String cardNo;

    // timeout in SEC
    private byte timeoutSec = 30;

    // 是否强制打印凭条
    private boolean printEnabled = true;

    /** Sets the primary account number. */
    public void setCardNo(String cardNo) {
        // cardNo is only held here; neither writeTo nor the TLV block sends it.
        this.cardNo = cardNo;
    }

    /** Returns the primary account number. */
    public String getCardNo() {
        return cardNo;
    }

    /** Returns the transaction PIN mode. */
    public byte getPinMode() {
        return pinMode;
    }

    /** Sets the PIN mode. */
    public void setPinMode(byte pinMode) {
        this.pinMode = pinMode;
    }

    /** Returns the Master Key Index. */
    public byte getPinKeyIndex() {
        return pinKeyIndex;
    }

    /** Sets the Master Key Index. */
    public void setPinKeyIndex(byte pinKeyIndex) {
        // -1 (0xFF) makes writeTo send FuncTypes.defaultKeyIndex for the current function type
        // instead, so 0xFF itself can never go out as an index.
        this.pinKeyIndex = pinKeyIndex;
    }

    /** Returns the information byte. */
    public byte getSubType() {
        return subType;
    }

    /** Sets the information byte. */
    public void setSubType(byte subType) {
        this.subType = subType;
    }

    /** Returns the retry count. */
    public int getRetryCount() {
        return retryCount;
    }

    /** Sets the retry count. */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Returns the read-card delay in milliseconds. */
    public long getReadDelay() {
        // Reads readDelay in milliseconds, not readTimeout or timeoutSec. writeTo never sends this
        // value.
        return readDelay;
    }

    /** Sets the read-card delay in milliseconds. */
    public void setReadDelay(long readDelay) {
        this.readDelay = readDelay;
    }

    /**
     * Only stored for callers to read back; writeTo never encodes it.
     */
    private Listener callback;

    /** Returns the internal terminal event callback. */
    public Listener getCallback() {
        return callback;
    }

    /** Sets the internal terminal event callback. */
    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /** Returns the operator number. */
    public String getOperatorId() {
        return operatorId;
    }

    /** Sets the operator number. */
    public void setOperatorId(String operatorId) {
        // writeTo pads this to 6 characters with trailing spaces. A longer id is written in full,
        // which shifts every field after it.
        this.operatorId = operatorId;
    }

    /** Returns the terminal trace number. */
    public String getReferenceNo() {
        return referenceNo;
    }

    /** Sets the terminal trace number. */
    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    /** Returns whether confirmation is automatic. */
    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    /** Sets whether confirmation is automatic. */
    public void setAutoConfirm(boolean autoConfirm) {
        // Encoded as ASCII '1' or '0' (0x31/0x30), unlike printEnabled, which goes out as
        // 0x01/0x00.
        this.autoConfirm = autoConfirm;
    }

    /** Returns the card-reading timeout in seconds. */
    public byte getReadTimeout() {
        // Reads readTimeout, the second byte of the writeTo payload. As a signed byte it holds up
        // to 127 directly; larger second counts need a cast and still give the same wire byte.
        return readTimeout;
    }

    /** Sets the card-reading timeout in seconds. */
    public void setReadTimeout(byte readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Returns the custom function name, or a localized name derived from the function type. */
    public String getFuncName() {
        // A custom name, even an empty one, always wins. Otherwise the locale test is a substring
        // match on "zh_CN", so locales containing it also get the Chinese names. Function types
        // without a listed name fall back to their enum constant name.
        if (customFuncName == null) {
            if (Controller.locale.toString().contains(Locale.CHINA.toString())) {
                switch (funcType) {
                    case FUNC_SALE:
                        return "消费";
                    case FUNC_BALANCE:
                        return "余额查询";
                    case FUNC_VOID_SALE:
                        return "消费撤销";
                    case FUNC_REFUND:
                        return "退货";
                    default:
                        return funcType.name();
                }
            } else {
                switch (funcType) {
                    case FUNC_SALE:
                        return "Sale";
                    case FUNC_BALANCE:
                        return "Balance";
                    default:
                        return funcType.name();
                }
            }
        }
        return customFuncName;
    }

    /** Sets a custom function name. */
    public void setCustomFuncName(String customFuncName) {
        this.customFuncName = customFuncName;
    }

    /** Returns the card types to detect. */
    public byte getCardType() {
        return cardType;
    }

    /** Sets the card types to detect. */
    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    /** Returns the transaction amount. */
    public long getAmount() {
        return amount;
    }

    /** Sets the transaction amount. */
    public void setAmount(long amount) {
        // writeTo sends this as a decimal string, empty when 0. The 6-byte BCD amount field
        // carries getEffectiveAmount instead, so an override never changes this string.
        this.amount = amount;
    }

    /** Returns the override amount if set, otherwise the transaction amount. */
    public long getEffectiveAmount() {
        // Only exactly -1 means unset; 0 or any other negative replaces amount. For example,
        // amount 1500 with override 0 yields 0. writeTo pads the result to 12 digits and packs it
        // into 6 BCD bytes.
        return amountOverride == -1 ? amount : amountOverride;
    }

    /** Overrides the transaction amount; -1 clears the override. */
    public void setAmountOverride(long amountOverride) {
        this.amountOverride = amountOverride;
    }

    /** Returns the secondary amount. */
    public long getOtherAmount() {
        return otherAmount;
    }

    /** Sets the secondary amount. */
    public void setOtherAmount(long otherAmount) {
        this.otherAmount = otherAmount;
    }

    /** Returns the TLV tag list to collect from the card. */
    public List<byte[]> getFieldList() {
        // Only null selects the default list, rebuilt from the current function type on each call.
        // An empty list sends no tags.
        return null == fieldList ? Controller.buildTagList(funcType) : fieldList;
    }

    /** Sets the TLV tag list to collect from the card. */
    public void setFieldList(List<byte[]> fieldList) {
        this.fieldList = fieldList;
    }

    /** Returns the transaction function type. */
    public TerminalDevice.FuncType getFunction() {
        return funcType;
    }

    /** Sets the transaction function type. */
    public void setFunction(TerminalDevice.FuncType function) {
        this.funcType = function;
    }

    /** Returns the full-PIN-entry flag. */
    public TerminalDevice.FullFlag getEntryMode() {
        return entryMode;
    }

    /** Sets the full-PIN-entry flag. */
    public void setEntryMode(TerminalDevice.FullFlag entryMode) {
        this.entryMode = entryMode;
    }

    /** Returns whether PIN is forbidden. */
    public TerminalDevice.ForbidFlag getPinPolicy() {
        return pinPolicy;
    }

    /** Sets whether PIN entry is forbidden. */
    public void setPinPolicy(TerminalDevice.ForbidFlag pinPolicy) {
        this.pinPolicy = pinPolicy;
    }

    /** Returns the output PIN block format. */
    public byte getPinFormat() {
        return pinFormat;
    }

    /** Sets the output PIN block format. */
    public void setPinFormat(byte pinFormat) {
        this.pinFormat = pinFormat;
    }

    /** Returns the bank card kind. */
    public byte getCardKind() {
        return cardKind;
    }

    /** Sets the bank card kind. */
    public void setCardKind(byte cardKind) {
        this.cardKind = cardKind;
    }

    /** Returns the key check flag. */
    public byte getKeyCheckFlag() {
        // Reads keyCheckFlag, the byte sent right after the card kind.
        return keyCheckFlag;
    }

    /** Sets the key check flag. */
    public void setKeyCheckFlag(byte keyCheckFlag) {
        this.keyCheckFlag = keyCheckFlag;
    }

    /** Returns whether a receipt is required. */
    public boolean isPrintEnabled() {
        return printEnabled;
    }

    /** Sets whether a receipt is required. */
    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    /** Writes the command payload. */
    public void writeTo(PacketEncoder encoder) {
        // 设置卡类型
        encoder.putByte(cardType);

        // 设置等待客户输入卡和密码的时间
        encoder.putByte(readTimeout);

        // 设置磁道数据输出
        encoder.putByte((byte) 1);

        // 交易名称
        encoder.putLenString(getFuncName());

        // 交易金额
        encoder.putLenString(amount == 0 ? "" : String.valueOf(amount));

        // 是否启用简体中文英文的标准
        encoder.putByte(Controller.manufacturerId);

        // 交易金额
        encoder.putFixedBytes(HexUtil.toBcd(StringPadUtil.padString(String.valueOf(getEffectiveAmount()), "0", 12, 0), 0, 12, 0), 6);

        // 其它金额
        encoder.putFixedBytes(HexUtil.toBcd(StringPadUtil.padString(String.valueOf(otherAmount), "0", 12, 0), 0, 12, 0), 6);

        // Master Key Index
        encoder.putByte(getPinKeyIndex() != -1 ? getPinKeyIndex() : FuncTypes.defaultKeyIndex(funcType));

        // The tag list is fetched twice, so both calls must yield the same total length or the
        // copy overruns or under-fills datas. Tags are joined with no separators: entries of 2 and
        // 1 bytes give a 3-byte array. A null entry throws.
        int length = 0;
        for (byte[] data : getFieldList()) {
            length += data.length;
        }
        byte[] datas = new byte[length];
        int pos = 0;
        for (byte[] data : getFieldList()) {
            System.arraycopy(data, 0, datas, pos, data.length);
            pos += data.length;
        }
        // 需要前台获取的tag列表
        encoder.putLenBytes(datas);

        // 完全密码标志
        encoder.putByte(entryMode.getCode());

        // PIN是否允许为空（PIN碼為空密碼不加密）
        encoder.putByte(pinPolicy.getCode());

        // 是否自动确认
        encoder.putByte(autoConfirm ? (byte) 0x31 : (byte) 0x30);

        // PIN BLOCK输出密文的格式
        encoder.putByte(pinFormat);

        // 银行卡种类
        encoder.putByte(cardKind);

        // ----- 不检查主密钥和工作密钥标志(仅支持明文输入) -----
        encoder.putByte(keyCheckFlag);

        // 是否强制打印凭条
        encoder.putByte(printEnabled ? (byte) 0x01 : (byte) 0x00);

        // 操作员号
        encoder.putString(String.format("%-6s", operatorId));

        // 系统追踪号
        encoder.putLenString(referenceNo);

        // Pos信息位
        encoder.putByte(subType);

        // PIN MODE
        encoder.putByte(getPinMode());

        // tlv
        encoder.putLenBytes(buildTlv());

        // timeout in SEC
        encoder.putByte(getTimeoutSec());
    }

    /**
     * Null or empty values are skipped, so such tags are absent from the block rather than sent
     * empty. The value is stored as hex of its bytes in the platform default charset.
     */
    private void putTlv(Map<String, String> map, String tag, String value) {
        if (null != map && null != value && !value.isEmpty() && null != tag) {
            map.put(tag, HexUtil.toHex(value.getBytes()));
        }
    }

    /** Sets the terminal trace number. */
    public void setReferenceNoAlt(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    /** Sets the information byte. */
    public void setSubTypeAlt(byte subType) {
        this.subType = subType;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getIcData() {
        return icData;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public String getKsnData() {
        return ksnData;
    }

    public void setKsnData(String ksnData) {
        this.ksnData = ksnData;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getServiceData() {
        return serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * Tags are two lowercase hex digits, so 10 to 13 become "0a" to "0d". The map is a HashMap, so
     * entries reach TlvUtil.encode without their insertion order. With every value null or empty
     * the map is empty.
     */
    private byte[] buildTlv() {
        Map<String, String> map = new HashMap<>();
        putTlv(map, String.format("%02x", 1), getTrack1());
        putTlv(map, String.format("%02x", 2), getTrack2());
        putTlv(map, String.format("%02x", 3), getTrack3());
        putTlv(map, String.format("%02x", 4), getPan());
        putTlv(map, String.format("%02x", 5), getServiceData());
        putTlv(map, String.format("%02x", 10), getIcData());
        putTlv(map, String.format("%02x", 11), getPinData());
        putTlv(map, String.format("%02x", 12), getKsnData());
        putTlv(map, String.format("%02x", 13), getCardData());
        String tlv = TlvUtil.encode(map);
        // Only the length is logged, never the track, PIN or card values; a null result logs 0.
        Log.d("ReadCardParam", "tlv length:" + (tlv == null ? 0 : tlv.length()));
        return ByteUtil.hexToBytes(tlv);
    }


    /** Returns the PIN entry timeout in seconds. Default is 30. */
    public byte getTimeoutSec() {
        return timeoutSec;
    }

    /** Sets the PIN entry timeout in seconds. */
    public void setTimeoutSec(byte timeoutSec) {
        // Sent as the last byte of the writeTo payload, after the TLV block.
        this.timeoutSec = timeoutSec;
    }
}
