/*
 * Drives a card terminal through the Controller API, reports each step to a ReaderCallback and
 * returns results in a Frame. psamInfo and deviceInfo start null and are filled by a subclass on
 * connect (BluetoothController.connectDevice). getKsn joins psamInfo's label and memo.
 * deviceInfo's firmware prefix decides whether readCard and readCardNo take the generic
 * sale-transaction path or the readCardWithData-plus-EMV path. Successful reads store the PAN and
 * expiry in fields, so getDeviceIdentifyInfo adds auth data only after a read.
 */
package com.mf.mpos.command;

import android.content.Context;
import android.util.Log;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TagId;
import com.mf.mpos.pub.TerminalDevice.CardKind;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.TerminalDevice.ForbidFlag;
import com.mf.mpos.pub.TerminalDevice.FullFlag;
import com.mf.mpos.pub.TerminalDevice.FuncType;
import com.mf.mpos.pub.TerminalDevice.CardType;
import com.mf.mpos.pub.TerminalDevice.MacType;
import com.mf.mpos.pub.TerminalDevice.PbocOutcome;
import com.mf.mpos.pub.TerminalDevice.PinStatus;
import com.mf.mpos.pub.TerminalDevice.YesNo;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.EmvData;
import com.mf.mpos.pub.result.IcCardData;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.pub.result.ProtocolResponse;
import com.mf.mpos.pub.result.LabelTextResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandController {

    private static final String TAG = "CommandController";
    /**
     * Null until a subclass connects. getKsn, readCard and readMp60nCard dereference it, so they
     * need a completed connect.
     */
    protected LabelTextResult psamInfo=null;
    /**
     * While this is null, isMp60nDevice returns false and getDeviceKsnInfo returns an empty map.
     */
    protected DeviceInfoResult deviceInfo=null;
    protected Context context;
    protected ReaderCallback callback;
    /**
     * Holds the bytes of the last readCard data block, or null when the reader sent none; its
     * first 4 bytes are appended to the PIN block.
     */
    private byte[] psamRandom;
    /**
     * PAN of the last successful read, set by readCard or readMp60nCard. getDeviceIdentifyInfo
     * asks for auth info only when it is non-null.
     */
    private String lastPan;
    /**
     * Set only by readCard; readMp60nCard leaves it unchanged.
     */
    private String lastExpiry;

    public CommandController(Context context, ReaderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCallback(ReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the state both as the return value and through the callback: onPrepared when
     * connected, onReady otherwise.
     */
    public boolean checkConnected() {
        if (Controller.isConnected()) {
            callback.onPrepared();
            return true;
        }else {
            callback.onReady();
            return false;
        }
    }

    /**
     * Destroys the Controller as a whole, whereas BluetoothController.release only calls
     * disconnectPos.
     */
    public void disconnect() {
        Controller.destroy();
    }


    /**
     * Label followed by memo: label "ABC" and memo "123" give "ABC123".
     */
    private String getKsn() {
        return psamInfo.label + psamInfo.memo;
    }

    /**
     * Returns the same string it sends through onMessage.
     */
    public String reportKsn() {
        String ksn = getKsn();
        callback.onMessage(ksn);
        return ksn;
    }
    /**
     * Asks the terminal for an X99 MAC over all of MsgArray. frame.body receives the raw second
     * half. frame.mac receives the ASCII bytes of the hex text of both halves, not the raw MAC
     * bytes.
     */
    public Frame computeMac(int Mode, int Index, byte[] MainKey,
                            byte[] MsgArray) {
        Log.d(TAG, "macMode:" + Mode);
        Log.d(TAG, "keyindex:" + Index);
        Frame frame = new Frame();
        int blockSize = 8;
        // Two 8-byte halves, so the hex string in mac is 32 characters.
        byte[] combine = new byte[2*blockSize];
        UcbResult result = Controller.calcMac(MacType.ENCRYPTION_MAC_X99,
                MsgArray, MsgArray.length);
        // Copies 8 bytes from each half, so each half returned by calcMac must hold at least 8
        // bytes.
        HexUtil.copy(combine, 0, result.firstHalf, 0, blockSize);
        HexUtil.copy(combine, blockSize, result.secondHalf, 0, blockSize);
        String mac = HexUtil.toHex(combine);
        frame.body = result.secondHalf;
        frame.mac = mac.getBytes();
        return frame;
    }


    /**
     * Hex-decodes data, so "0A0B" becomes 2 bytes, and runs processGac with true only when mode is
     * "00". The returned Frame carries only the ordinal of the outcome in type.
     */
    public Frame encryptData(String mode, String data) {
        Frame frame = new Frame();
        byte[] plain = ByteUtil.hexToBytes(data);
        frame.type = (byte) Controller.processGac(mode.equals("00"), plain, plain.length).outcome.ordinal();
        return frame;
    }

    /**
     * Runs one sale-style read. On success it collects the PIN, fills the Frame and passes it to
     * onFrameReceived; the same Frame is also returned, left mostly empty on errors. Firmware of
     * the model detected by isMp60nDevice is routed to readMp60nCard instead.
     */
    public Frame readCard(int mode, int pinKeyindex, int desKeyindex,
                          int macKeyindex, int ctrlMode, byte[] random, String Money,
                          byte[] appenddata, int time, TransConfig TransactionInfo) {
        Log.d(TAG, "Mode:" + mode);
        Log.d(TAG, "Pinkeyindex:" + pinKeyindex);
        Log.d(TAG, "DesKeyindex:" + desKeyindex);
        Log.d(TAG, "MacKeyindexint:" + macKeyindex);
        Log.d(TAG, "Ctrlmode:" + ctrlMode);
        Log.d(TAG, "Money:" + Money);
        Log.d(TAG, "Time:" + time);
        Log.d(TAG, "Transactioninfo" + TransactionInfo);
        if (isMp60nDevice()) {
            return readMp60nCard( mode,  pinKeyindex,  desKeyindex,
                     macKeyindex,  ctrlMode,  random,  Money,
                     appenddata,  time,  TransactionInfo);
        }
        Frame frame = new Frame();
        TransParam transParam = new TransParam();

        // Terminal events during the transaction: 1 maps to onComplete, 2 maps to onCancel, and
        // other values are ignored.
        TransParam.Listener statusListener = new TransParam.Listener() {
            @Override
            public void onEvent(byte operation) {
                switch (operation) {
                    case 1: {
                        callback.onComplete();

                        break;
                    }
                    case 2: {
                        callback.onCancel();
                        break;
                    }
                }
            }
        };
        transParam.setCallback(statusListener);
        // A non-numeric or empty Money throws NumberFormatException before anything is sent to the
        // terminal.
        long amount = Long.parseLong(Money);
        // Without a config or a configured function, the transaction runs as a sale.
        if (TransactionInfo != null && TransactionInfo.getFunc() != null) {
            Log.d(TAG, "GetTransType:" + TransactionInfo.getFunc());
            transParam.setFunction(TransactionInfo.getFunc());
        }else {
            transParam.setFunction(FuncType.FUNC_SALE);
        }
        // Converts milliseconds to seconds stored in a signed byte. 30000 gives 30, but 200000
        // gives 200, which becomes -56 once cast.
        transParam.setReadTimeout((byte) (time/1000));
        transParam.setAmount(amount);
        // The caller's random bytes go to the terminal as a hex string.
        transParam.setCardData(HexUtil.toHex(random));
        Log.w(TAG, "statEmvSwiper: PINkeyindex=" + pinKeyindex);

        transParam.setSubType((byte) 0);
        List list = new ArrayList<>();
        // EMV tags requested with the result. readMp60nCard asks for the same set, so the two
        // lists need to change together.
        Object[] tags = {TagId.ADF_NAME, TagId.POS_ENTRY_MODE, TagId.TC, TagId.TVR,
                TagId.TSI, TagId.APP_EXPIRATION_DATE, TagId.APP_EFFECTIVE_DATE,
                TagId.CARDHOLDER_NAME, TagId.TRACK2DATA, TagId.FIRST_TRACK_DATA,
                TagId.DF_NAME, TagId.APP_LABEL, TagId.APP_PREFERRED_NAME,
                TagId.ISSUER_SCRIPT_CMD, TagId.APP_CURRENCY_CODE, TagId.FORM_FACTOR_INDICATOR,
                TagId.INTERNATIONAL_CURRENCY_CODE, TagId.TERMINAL_TYPE,
                TagId.CVM_RESULT, TagId.UNPREDICTABLE_NUMBER,
                TagId.APP_VERSION_NUMBER_TERMINAL
        };
        for (Object tag : tags) {
            list.add(tag);
        }
        transParam.setFieldList(list);
        CardResult result = Controller.startSaleTransaction(transParam);
        Log.d(TAG, "ReadCardResult:" + result.commResult);
        // A communication failure is reported as the negated ErrorCode ordinal, so ordinal 3 gives
        // -3, and no card fields are read.
        if (result.commResult != ErrorCode.NOERROR) {
            callback.onError(-1 * result.commResult.ordinal(), result.commResult.getMessage());
            return frame;
        }
        // cardType 1, 2 and 3 set mode 0, 1 and 3. Types 0, 5 and 6 only raise callbacks and leave
        // mode untouched. Any other type sets -1 and reports error 1.
        switch (result.cardType) {
            case 1: {
                frame.mode = 0;
                break;
            }
            case 2: {
                frame.mode = 1;
                break;
            }
            case 3: {
                frame.mode = 3;
                break;
            }
            case 0: {
                callback.onStart();
                break;
            }
            case 5: {
                callback.onSuccess();
                break;
            }

            case 6: {
                //读卡异常
                callback.onError(0, "Card reading error");
                break;
            }
            default: {
                frame.mode = -1;
                callback.onError(1, "Card reading error 2");
                break;
            }
        }

        // Card fields are copied only when the result reports success, whatever the switch above
        // decided.
        if (result.isSuccess()) {
            frame.icData = result.getTlv(CardResult.DataTag.icData.getTagValue());
            frame.expiry = result.getTlv(CardResult.DataTag.expData.getTagValue());
            frame.panSeqNo = result.getTlv(CardResult.DataTag.pansn.getTagValue());
            frame.pan = result.getTlv(CardResult.DataTag.pan.getTagValue());
            frame.track2 = result.getTlv(CardResult.DataTag.track2.getTagValue());
            frame.track3 = result.getTlv(CardResult.DataTag.track3.getTagValue());
            if (result.randomDataHex != null) {
                frame.body = ByteUtil.hexToBytes(result.randomDataHex);
            }
            // Refreshed on every successful read, so the PIN block below only takes bytes from
            // this read's block.
            psamRandom = frame.body;
            frame.mac = result.getTlv(CardResult.DataTag.mac.getTagValue());
            frame.psamNo = psamInfo.memo.getBytes();
            // No PIN is prompted when cardType is 3 and pinKeyindex is 1; every other case asks
            // for one.
            if (result.cardType == 3 && pinKeyindex==1) {
                frame.pinBlock = null;
            }else {
                // A 12-byte block of 0xFF filler. Bytes 0 to 7 receive the terminal's PIN block
                // and bytes 8 to 11 the first 4 bytes of the data block.
                frame.pinBlock = ByteUtil.hexToBytes("FFFFFFFFFFFFFFFFFFFFFFFF");
                byte pinMaxLen = 12;
                // A non-zero PIN length from the config overrides the default maximum PIN length of
                // 12.
                if (TransactionInfo != null && TransactionInfo.getPinMaxLen() != 0) {
                    Log.d(TAG, "getPinMaxLen:" + TransactionInfo.getPinMaxLen());
                    pinMaxLen = TransactionInfo.getPinMaxLen();
                }

                // Prompts with a timeout of 60 and the card's PAN. On cancel it returns early
                // after onStart; the frame then has no ksn and is never delivered.
                DataResult pinResult = Controller.inputPin(pinMaxLen,
                        (byte) 60, result.pan);
                if (pinResult.pinStatus == PinStatus.CANCEL) {
                    callback.onStart();
                    return frame;
                }
                // A zero-length PIN gives a null pinBlock rather than the filler block.
                if (pinResult.pinLength > 0) {
                    HexUtil.copy(frame.pinBlock, 0, pinResult.blockData, 0, 8);
                    // Without a data block from this read the last 4 bytes stay filler.
                    if (psamRandom != null) {
                        HexUtil.copy(frame.pinBlock, 8, psamRandom, 0, 4);
                    }
                    Log.d(TAG, "Return_PSAMPIN set");
                } else {
                    frame.pinBlock = null;
                    Log.w(TAG, "Return_PSAMPIN  = null");
                }
            }
            // Runs after PIN entry, so a cancelled PIN leaves lastPan and lastExpiry as they were.
            frame.ksn = getKsn();
            lastPan = result.pan;
            lastExpiry = result.cardExpiry;
            callback.onFrameReceived(frame);
        }

        return frame;
    }

    /**
     * ksn is always present. factor and cipher are added only once a read has stored lastPan;
     * otherwise they are absent and log as null.
     */
    public HashMap<String, String> getDeviceIdentifyInfo(){
        Log.d(TAG, "getDeviceIdentifyInfo");
        StringBuilder sb = new StringBuilder();
        HashMap<String, String> identifyInfo = new HashMap<String, String>();
        identifyInfo.put("ksn", getKsn());
        if (lastPan != null) {
            ProtocolResponse response =  Controller.getAuthInfo(lastPan);
            identifyInfo.put("factor", response.randomValue);
            identifyInfo.put("cipher", response.sndataValue);
        }

        Log.d(TAG, "getDeviceIdentifyInfo:" + sb.append("ksn:" + identifyInfo.get("ksn"))
                .append("factor:" + identifyInfo.get("factor"))
                .append("cipher:" + identifyInfo.get("cipher")).toString());
        return identifyInfo;
    }

    /**
     * Returns an empty map until deviceInfo is set. deviceType and deviceModel both take the first
     * four firmware characters, so firmware shorter than four throws. softversion is the whole
     * firmware string and company is a fixed string.
     */
    public HashMap<String, String> getDeviceKsnInfo() {
        HashMap<String, String> ksnInfo = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        if (deviceInfo != null) {
                ksnInfo.put("ksn", getKsn());
                ksnInfo.put("deviceType", deviceInfo.firmware.substring(0, 4));
                ksnInfo.put("deviceModel", deviceInfo.firmware.substring(0, 4));
                ksnInfo.put("company", "Exampleco");
                ksnInfo.put("softversion", deviceInfo.firmware);

        }



        Log.d(TAG, "getDeviceKSNInfo:" +sb.append("ksn:" + ksnInfo.get("ksn"))
                             .append("deviceType:" + ksnInfo.get("deviceType"))
                             .append("deviceModel:" + ksnInfo.get("deviceModel"))
                             .append("company:" + ksnInfo.get("company"))
                             .append("softversion:" +  ksnInfo.get("softversion")).toString());
        return ksnInfo;
    }

    /**
     * Reads only the PAN and expiry on the contactless model. It polls readCardWithData, runs an
     * EMV sale for amount 1, then calls readTrack and reports through onCommandResult. Timeouts
     * map to onSuccess and disconnects to onReady.
     */
    public Frame readMf60nCardNo() {
        Log.d(TAG, "MF60NGetCardNo");
        Frame commandReturn = new Frame();

        CardReadResult cardReaderResult;
        Controller.checkPosStatus();
        // Repeats while communication succeeds but the reader reports CHECKERR, so a bad read is
        // retried until the card reads cleanly or communication fails.
        do{
            callback.onComplete();
            String prompt = "";
            long amount = 1;
            int timeoutSec = 30;
            CardType readerType = CardType.RFID;
            String extra = "";
            // Passes a fixed amount of 1 and a timeout of 30, unlike readMp60nCard which
            // sends amount and Time.
            cardReaderResult = Controller.readCardWithData(prompt, amount, timeoutSec,  readerType, extra, "000000");
        }while(cardReaderResult.commResult.equals(ErrorCode.NOERROR) && cardReaderResult.cardKind.equals(CardKind.CHECKERR));
        Log.d(TAG, "MF60NGetCardNo result:" + cardReaderResult.commResult);
        Log.d(TAG, "MF60NGetCardNo cardType:" + cardReaderResult.cardKind);

        if (cardReaderResult.commResult.equals(ErrorCode.NOERROR)) {
            // A card kind other than RFID falls through to the final return with no further
            // callback and an empty Frame.
            if(cardReaderResult.cardKind.equals(CardKind.RFID)){
                Log.d(TAG, "MF60NGetCardNo StartEmv");
                OnlineResult emvResult;
                IcCardData icCardData;
                emvResult = Controller.startEmvTransaction(1, 0, FuncType.FUNC_SALE,
                        ForbidFlag.FORBIT, FullFlag.FULL, YesNo.YES);
                Log.d(TAG, "MF60NGetCardNo StartEmv commResult:" + emvResult.commResult);
                Log.d(TAG, "MF60NGetCardNo StartEmv execResult:" + emvResult.kind);

                if (emvResult.commResult.equals(ErrorCode.NOERROR)) {
                    if(emvResult.kind.equals(PbocOutcome.SUCC)
                            || emvResult.kind.equals(PbocOutcome.ONLINE)
                            || emvResult.kind.equals(PbocOutcome.ACCEPT) ){
                        icCardData = Controller.readTrack();
                        if(icCardData.commResult == ErrorCode.NOERROR){
                            commandReturn.mode = 3;
                            // Expiry and PAN are hex text stored as ASCII bytes. Every uppercase F
                            // is removed from the PAN, so "123456789F" becomes "123456789".
                            commandReturn.expiry = HexUtil.toHex(icCardData.expiryDate).getBytes();
                            commandReturn.pan = HexUtil.toHex(icCardData.pan).replace("F","").getBytes();

                            callback.onCommandResult(new String(commandReturn.pan), new String(commandReturn.expiry));
                            return commandReturn;
                        }
                        callback.onError(-1, icCardData.commResult.getMessage());
                    }

                    // Reached also when readTrack fails after a successful EMV outcome, which
                    // matches neither branch below.
                    if (emvResult.kind.equals(PbocOutcome.REJECT) || emvResult.kind.equals(PbocOutcome.FAIL)) {
                        Log.d(TAG, "CommEnum.STARTEMVRESULT.REJECT");
                        callback.onError(-1, "Card reading failed");
                        return commandReturn;

                    } else if (emvResult.kind.equals(PbocOutcome.FALLBACK)) {
                        Log.d(TAG, "CommEnum.STARTEMVRESULT.FALLBACK");
                        callback.onError(-1, "IC card downgrade operation");
                        return commandReturn;
                    }

                } else {
                    // A failed EMV exchange is reported like a failed card read: timeout calls
                    // onSuccess, disconnect calls onReady, and anything else calls onError.
                    if (emvResult.commResult.equals(ErrorCode.TIMEOUT)) {
                        Log.d(TAG, "CommEnum.COMMRET.TIMEOUT");
                        callback.onSuccess();
                        return commandReturn;

                    } else if (emvResult.commResult.equals(ErrorCode.CONNDISCONNECT)) {
                        Log.d(TAG, "CommEnum.COMMRET.CONNDISCONNECT");
                        callback.onReady();
                        return commandReturn;
                    } else {
                        Log.d(TAG, "onError" + emvResult.commResult.getMessage());
                        callback.onError(-1, emvResult.commResult.getMessage());
                    }
                }

            }
        } else {
            if (cardReaderResult.commResult.equals(ErrorCode.TIMEOUT)) {
                callback.onSuccess();
                return commandReturn;

            } else if (cardReaderResult.commResult.equals(ErrorCode.CONNDISCONNECT)) {
                Log.d(TAG, "CommEnum.COMMRET.CONNDISCONNECT");
                callback.onReady();
                return commandReturn;
            } else {
                Log.d(TAG, "onError" + cardReaderResult.commResult.getMessage());
                callback.onError(-1, cardReaderResult.commResult.getMessage());

            }
        }
        return commandReturn;
    }


    /**
     * Runs a balance-type transaction named for card-number lookup, with amount 0, a timeout of 60
     * and three zero bytes as card data. PAN and expiry are reported through onCommandResult. The
     * model detected by isMp60nDevice uses readMf60nCardNo instead.
     */
    public Frame readCardNo() {
        if (isMp60nDevice()) {
            return readMf60nCardNo();
        }
        Frame frame = new Frame();
        TransParam transParam = new TransParam();

        transParam.setFunction(FuncType.FUNC_BALANCE);
        transParam.setCustomFuncName("Get card number");
        transParam.setReadTimeout((byte) 60);
        transParam.setAmount(0);
        transParam.setSubType((byte) 0);
        transParam.setCardData(HexUtil.toHex(new byte[3]));

        CardResult result = Controller.startSaleTransaction(transParam);
        if (result.commResult != ErrorCode.NOERROR) {
            callback.onError(-1 * result.commResult.ordinal(), result.commResult.getMessage());
            return frame;
        }

        // Same mapping as readCard, except that type 0 raises no onStart and unknown types set -1
        // without an error callback.
        switch (result.cardType) {
            case 1: {
                frame.mode = 0;
                break;
            }
            case 2: {
                frame.mode = 1;
                break;
            }
            case 3: {
                frame.mode = 3;
                break;
            }
            case 5: {
                callback.onSuccess();
                break;
            }
            case 6: {
                //读卡异常
                callback.onError(0, "Card reading error");
                break;
            }
            default:
                frame.mode = -1;
        }

        // Card data is read even for status 5, 6 or unknown, but only a read card is reported.
        frame.expiry = result.getTlv(CardResult.DataTag.expData.getTagValue());
        frame.pan = result.getTlv(CardResult.DataTag.pan.getTagValue());
        if (result.isSuccess()) {
            callback.onCommandResult(result.pan, result.cardExpiry);
        }

        return frame;
    }

    /**
     * Contactless read for the model detected by isMp60nDevice. It polls readCardWithData with the
     * caller's amount, Time and random seed, runs an EMV sale, then fetches tags with sendTlvs and
     * track data with readTrack. The filled Frame goes to onFrameReceived. No PIN is collected,
     * and mode becomes 3 as soon as an RFID card is seen.
     */
    private Frame readMp60nCard(int Mode, int Pinkeyindex, int DesKeyindex,
                                int MacKeyindex, int Ctrlmode, byte[] random, String Money,
                                byte[] Appenddata, int Time, TransConfig TransactionInfo) {
        Log.d(TAG, "readCardMP60N");
        Frame commandReturn = new Frame();

        CardReadResult cardReaderResult;
        long amount = Long.parseLong(Money);
        Controller.checkPosStatus();

        do {
            callback.onComplete();
            String prompt = "";
            CardType readerType = CardType.RFID;
            String seed = HexUtil.toHex(random);
            // Time is passed through unchanged, whereas readCard divides it by 1000.
            cardReaderResult = Controller.readCardWithData(prompt, amount, Time , readerType, "", seed);
        } while (cardReaderResult.commResult.equals(ErrorCode.NOERROR) && cardReaderResult.cardKind.equals(CardKind.CHECKERR));
        Log.d(TAG, "OpenCardReader result:" + cardReaderResult.commResult);
        Log.d(TAG, "OpenCardReader cardType:" + cardReaderResult.cardKind);

        if (cardReaderResult.commResult.equals(ErrorCode.NOERROR)) {
            if (cardReaderResult.cardKind.equals(CardKind.RFID)) {
                commandReturn.mode = 3;
                Log.d(TAG, "OpenCardReader StartEmv");
                OnlineResult emvResult;
                IcCardData icCardData;
                emvResult = Controller.startEmvTransaction( amount, 0,
                        FuncType.FUNC_SALE, ForbidFlag.FORBIT, FullFlag.FULL, YesNo.YES);

                Log.d(TAG, "OpenCardReader StartEmv commResult:" + emvResult.commResult);
                Log.d(TAG, "OpenCardReader StartEmv execResult:" + emvResult.kind);

                if (emvResult.commResult.equals(ErrorCode.NOERROR)) {
                    if(emvResult.kind.equals(PbocOutcome.SUCC)
                            || emvResult.kind.equals(PbocOutcome.ONLINE)
                            || emvResult.kind.equals(PbocOutcome.ACCEPT) ){
                        List list = new ArrayList<>();
                        Object[] tags = {TagId.ADF_NAME, TagId.POS_ENTRY_MODE, TagId.TC, TagId.TVR,
                                TagId.TSI, TagId.APP_EXPIRATION_DATE, TagId.APP_EFFECTIVE_DATE,
                                TagId.CARDHOLDER_NAME, TagId.TRACK2DATA, TagId.FIRST_TRACK_DATA,
                                TagId.DF_NAME, TagId.APP_LABEL, TagId.APP_PREFERRED_NAME,
                                TagId.ISSUER_SCRIPT_CMD, TagId.APP_CURRENCY_CODE, TagId.FORM_FACTOR_INDICATOR,
                                TagId.INTERNATIONAL_CURRENCY_CODE, TagId.TERMINAL_TYPE,
                                TagId.CVM_RESULT, TagId.UNPREDICTABLE_NUMBER,
                                TagId.APP_VERSION_NUMBER_TERMINAL
                        };
                        for (Object tag : tags) {
                            list.add(tag);
                        }
                        Log.d(TAG, "OpenCardReader GetEmvData");
                        // On failure, the ErrorCode message is reported and the method returns
                        // before readTrack is called.
                        EmvData emvdata = Controller.sendTlvs(list,false);
                        Log.d(TAG, "OpenCardReader getdata result:" + emvdata.commResult);

                        if(!emvdata.commResult.equals(ErrorCode.NOERROR)) {
                            Log.d(TAG, "onError" + emvdata.commResult.getMessage());
                            callback.onError(-1, emvdata.commResult.getMessage());
                            return commandReturn;
                        }

                        icCardData = Controller.readTrack();
                        if(icCardData.commResult == ErrorCode.NOERROR){
                            commandReturn.icData = emvdata.icData;
                            commandReturn.expiry = HexUtil.toHex(icCardData.expiryDate).getBytes();
                            commandReturn.panSeqNo = icCardData.cardSn;
                            commandReturn.pan = HexUtil.toHex(icCardData.pan).replace("F","").getBytes();
                            commandReturn.track2 = icCardData.track2;
                            // body holds track3, read as hex text and decoded to bytes, not a
                            // reader data block, so psamRandom is not touched here.
                            commandReturn.body = ByteUtil.hexToBytes(new String(icCardData.track3));
                            commandReturn.psamNo = psamInfo.memo.getBytes();
                            commandReturn.ksn = getKsn();

                            Log.d(TAG, "OnReadCard commandReturn.Return_PSAMNo:" + HexUtil.toHex(commandReturn.psamNo));
                            Log.d(TAG, "OnReadCard commandReturn.Return_Ksn:" + commandReturn.ksn);

                            // Lets getDeviceIdentifyInfo request auth info for this card.
                            lastPan = new String(commandReturn.pan);

                            callback.onFrameReceived(commandReturn);
                        } else {
                            callback.onError(-1, icCardData.commResult.getMessage());
                        }
                    }

                    // After onFrameReceived or a readTrack error this check does not match,
                    // because the outcome was a success kind, and control reaches the final
                    // return.
                    if (emvResult.kind.equals(PbocOutcome.REJECT) || emvResult.kind.equals(PbocOutcome.FAIL)) {

                        Log.d(TAG, "CommEnum.STARTEMVRESULT.REJECT");
                        callback.onError(-1, "Card reading failed");
                        return commandReturn;
                    } else if (emvResult.kind.equals(PbocOutcome.FALLBACK)) {
                        Log.d(TAG, "CommEnum.STARTEMVRESULT.FALLBACK");
                        callback.onError(-1, "IC card downgrade operation");
                        return commandReturn;
                    }

                } else {
                    if (emvResult.commResult.equals(ErrorCode.TIMEOUT)) {
                        Log.d(TAG, "CommEnum.COMMRET.TIMEOUT");
                        callback.onSuccess();
                        return commandReturn;
                    } else if (emvResult.commResult.equals(ErrorCode.CONNDISCONNECT)) {
                        Log.d(TAG, "CommEnum.COMMRET.CONNDISCONNECT");
                        callback.onReady();
                        return commandReturn;
                    } else {
                        Log.d(TAG, "onError" + emvResult.commResult.getMessage());
                        callback.onError(-1, emvResult.commResult.getMessage());
                    }
                }
            }
        } else {
            if (cardReaderResult.commResult.equals(ErrorCode.TIMEOUT)) {
                callback.onSuccess();
                return commandReturn;
            } else if (cardReaderResult.commResult.equals(ErrorCode.CONNDISCONNECT)) {
                Log.d(TAG, "CommEnum.COMMRET.CONNDISCONNECT");
                callback.onReady();
                return commandReturn;
            } else {
                Log.d(TAG, "onError" + cardReaderResult.commResult.getMessage());
                callback.onError(-1, cardReaderResult.commResult.getMessage());
            }
        }
        return commandReturn;
    }

    //return true:  is mp60n
    private boolean isMp60nDevice(){

        // The model is recognised only by this firmware prefix. Without deviceInfo, every read
        // takes the generic path.
        if ((deviceInfo != null) && (deviceInfo.firmware.startsWith("M60F"))){
            Log.d(TAG, "isMP60NDevice:" + "true");
            return true;
        }
        Log.d(TAG, "isMP60NDevice:" + "false");
        return false;

    }


    /**
     * Returns null without contacting the terminal, so callers must handle a null Frame.
     */
    public Frame getCardInfo(int disp, int Mode, String startChar){

        return null;
    }
    /**
     * Also returns null without contacting the terminal.
     */
    public Frame getStatus(int mode) {
        return null;
    }
}
