/*
 * Wraps the static Controller and SdkContext reader calls behind one object and reports every
 * outcome to a SwiperListener rather than returning it. A caller connects with openDevice, which
 * also caches the device info, then stores the amount, card number, holder and function with
 * setTransactionInfo, then calls startSwipe. startSwipe uses the sale-transaction path for
 * M60M-READER models and the readCard path for all others. Both paths read the shared amount,
 * cardNo and cardType fields and end in onTransactionResult or onError. Plug events reach the
 * listener through a handler that the constructor installs on Controller.
 */
package com.mf.mpos.swiper;

import android.content.Context;
import android.util.Log;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TagId;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.EmvInitResult;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.util.HexUtil;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.codes.SdkContext;
import com.dorvafen.command.Command;

import java.util.ArrayList;
import java.util.List;

public class SwiperController {
    private String TAG = "CMFSwiperController";
    private SwiperListener listener;
    /**
     * Amount, card number, holder and function are set by setTransactionInfo and read by the swipe
     * paths; until it is called they keep Java defaults, 0 and null.
     */
    private long amount;
    private String cardNo;
    private TerminalDevice.FuncType cardType;
    private String cardHolder;
    private Context context;
    /**
     * Filled only by an openDevice call that connects; startSwipe reads its model, so openDevice
     * must succeed before any swipe.
     */
    DeviceInfoResult deviceInfo;
    public SwiperController(Context context, SwiperListener callback) {
        listener = callback;
        this.context = context;
        // Controller.pluginListener is assigned on the class, so each new SwiperController
        // replaces the previous handler and plug events go only to the most recently given
        // listener.
        Controller.pluginListener = new Controller.PluginListener() {
            @Override
            public void onPlugin(String msg) {
                Log.i(TAG, "listener device_Plugin " + msg);
                listener.onDevicePlugIn();
            }

            @Override
            public void onPlugout(String msg) {
                Log.i(TAG, "listener device_Plugout " + msg);
                listener.onDevicePlugOut();
            }
        };
    }


    public void onMessage(String s){

    }
    /**
     * Query the card reader status.
     */
    public void startDevice() {
        Controller.checkPosStatus();

    }

    /**
     * Cancel the current communication with the card reader.
     */
    public void stopDevice() {
        Controller.cancelComm();
    }

    /**
     * Read the device serial number and report it to the listener.
     */
    public String readSerialNumber() {
        // Sends a SERIAL command; on success the serial is a 20-character string followed by a
        // 16-character string, read in that order from the reply, giving 36 characters.
        Command request = new Command(Command.SERIAL);
        ReaderDataSource resp = SdkContext.execute(request);
        TerminalDevice.ErrorCode err = resp.getErrorCode();
        if (err == TerminalDevice.ErrorCode.NOERROR) {
            StringBuilder serialBuilder = new StringBuilder();
            serialBuilder.append(resp.readString(20));
            serialBuilder.append(resp.readString(16));
            String localSerial = serialBuilder.toString();
            listener.onSerialNumberRead(localSerial);
            return localSerial;
        } else {
            // On failure the listener gets error type 1 and the caller gets an empty string, not
            // null.
            listener.onError(1, err.getMessage());
           return "";
        }
    }

    /**
     * Store the transaction parameters used by the next swipe.
     */
    public void setTransactionInfo(String amount, String cardNo, String cardHolder, TerminalDevice.FuncType cardType) {
        // Long.parseLong throws NumberFormatException for empty or non-digit input such as
        // "12.50", so the amount must already be an integer string; "1250" becomes 1250.
        this.amount = Long.parseLong(amount);
        this.cardNo = cardNo;
        this.cardHolder = cardHolder;
        this.cardType = cardType;
    }

    /**
     * Start the card reader and wait for fetching card data.
     * M60M readers use the sale transaction flow, other models read the card directly.
     */

    public void startSwipe(int workingKeyIndex, final byte[] dukptData,  byte[] sessionKeyData,  int timeout) {

        Log.d(TAG, "startCSwiper");
        // The model prefix test is case-sensitive and needs deviceInfo, which only a connecting
        // openDevice sets.
        if(!deviceInfo.model.startsWith("M60M-READER")) {
            startStandardSwipe(workingKeyIndex, dukptData, sessionKeyData, timeout);
        }
        else{
            startM60Swipe(workingKeyIndex, dukptData, sessionKeyData, timeout);
        }
    }
    /**
     * The tags are sent in TagId's order, TAG_9F26 to TAG_9F06; the chip path in startStandardSwipe
     * builds its own list with a different order and set of tags.
     */
    private List<byte[]> buildAppList(){
        List<byte[]> tagList = new ArrayList<byte[]>();
        tagList.add(TagId.TAG_9F26);
        tagList.add(TagId.TAG_9F27);
        tagList.add(TagId.TAG_9F10);
        tagList.add(TagId.TAG_9F37);
        tagList.add(TagId.TAG_9F36);
        tagList.add(TagId.TAG_95);
        tagList.add(TagId.TAG_9A);
        tagList.add(TagId.TAG_9C);
        tagList.add(TagId.TAG_9F02);
        tagList.add(TagId.TAG_5F2A);
        tagList.add(TagId.TAG_82);
        tagList.add(TagId.TAG_9F1A);
        tagList.add(TagId.TAG_9F03);
        tagList.add(TagId.TAG_9F33);
        tagList.add(TagId.TAG_9F34);
        tagList.add(TagId.TAG_9F35);
        tagList.add(TagId.TAG_9F1E);
        tagList.add(TagId.TAG_84);
        tagList.add(TagId.TAG_9F09);
        tagList.add(TagId.TAG_9F41);
        tagList.add(TagId.TAG_9F63);
        tagList.add(TagId.TAG_4F);
        tagList.add(TagId.TAG_5F34);
        tagList.add(TagId.TAG_9F74);
        tagList.add(TagId.TAG_8A);
        tagList.add(TagId.TAG_91);
        tagList.add(TagId.TAG_71);
        tagList.add(TagId.TAG_72);
        tagList.add(TagId.TAG_DF31);
        tagList.add(TagId.TAG_9F12);
        tagList.add(TagId.TAG_50);
        tagList.add(TagId.TAG_5F20);
        tagList.add(TagId.TAG_9F06);
        return tagList;
    }
    /**
     * Runs card reading, PIN entry and the chip exchange through one
     * Controller.startSaleTransaction call configured by TransParam, then derives the listener's
     * fields from the returned CardResult.
     */
    public void startM60Swipe(int workingKeyIndex, final byte[] dukptData,  byte[] sessionKeyData,  int timeout) {
        TransParam transParam = new TransParam();
        transParam.setAmount(amount);
        transParam.setCardNo(cardNo);
        transParam.setFunction(cardType);
        transParam.setPinMode((byte)1);
        // Reader event bytes 1 and 2 map to onReadStart and onWaitForCard; any other byte is
        // ignored.
        transParam.setCallback(new TransParam.Listener() {
            @Override
            public void onEvent(byte b) {
                switch (b) {
                    case 1:
                        listener.onReadStart();
                        break;
                    case 2:
                        listener.onWaitForCard();
                        break;
                }
            }
        });
        transParam.setFieldList(buildAppList());
        // The dukptData bytes become the KSN string through the platform default charset.
        transParam.setKsnData(new String(dukptData));
        CardResult cardResult = Controller.startSaleTransaction(transParam);
        if (cardResult.isSuccess()) {
            String ksn = cardResult.ksn;
            String track2 = cardResult.track2;
            int pinKeyLength = 0;
            // The listener gets 24 whenever the reader reports a PIN length above 0, otherwise 0;
            // the actual pinLen value is not passed on.
            if(cardResult.pinLen > 0) {
                pinKeyLength = 24;
            }
            int panLength = cardResult.plainLen;
            // A nonzero plainLen is replaced by a length derived from track2: an 80-character
            // track2 gives (80 - 48) / 2 = 16.
            if(panLength > 0){
                panLength = (track2.length() - 16*3) / 2;
            }
            String cardSeqNo = cardResult.cardSerialNo;
            String cardNo = cardResult.pan;
            String cardExpire = cardResult.cardExpiry;
            String cardContents = "";
            String cardMode = "0";
            // Maps the reader's card type to the listener's mode string: 1 gives "0", 2 gives "1",
            // 3 gives "3", any other value keeps "0"; a fallback read then overrides it to "2".
            switch (cardResult.cardType) {
                case 1:
                    cardMode = "0";
                    break;
                case 2:
                    cardMode = "1";
                    break;
                case 3:
                    cardMode = "3";
                    break;
            }
            if (cardResult.fallback) {
                cardMode = "2";
            }
            String finalPanSeq = cardResult.serviceCode;
            String encryptedTrack = new String(sessionKeyData);
            // The MAC input joins track2, card sequence number, KSN and the hex form of
            // sessionKeyData into one hex string, packs it to BCD and sends it to the reader for
            // an X99 MAC whose two halves are joined as the MAC string.
            String tmpMac = track2 + cardSeqNo+ksn+HexUtil.toHex(sessionKeyData);
            byte macData[] = HexUtil.toBcd(tmpMac, 0, tmpMac.length(), 0);
            UcbResult ucbResult = Controller.calcMac (TerminalDevice.MacType.ENCRYPTION_MAC_X99,macData,macData.length);
            String mac = new String(ucbResult.firstHalf) + new String(ucbResult.secondHalf);
            String ic55 = cardResult.icData;
            boolean isIcData = cardResult.cardType != 1;
            // Field 223 is PIN block, sequence number, literal "FF" and KSN data; with a null or
            // empty PIN block it becomes 24 F characters instead, so no "null" text reaches the
            // listener.
            String t223 = cardResult.pinBlock+cardSeqNo + "FF"+transParam.getKsnData();
            if(cardResult.pinBlock == null || cardResult.pinBlock.length() == 0){
                t223 = "FFFFFFFFFFFFFFFFFFFFFFFF";
            }

            String t55 = cardResult.icData;
            // The listener's pinKeyLength slot is 0 and its pinLength slot gets the 24-or-0 value;
            // icData fills both the batchNumber and emvData slots.
            listener.onTransactionResult("0", ksn, track2, 0, pinKeyLength, panLength, cardSeqNo, cardNo, cardExpire, cardContents, cardMode, mac, ic55, isIcData, t223, t55);
        } else {
            listener.onError(1, cardResult.commResult.getMessage());
        }
    }
    /**
     * Detects the card with Controller.readCard for combined card kinds and branches on the kind
     * found: magnetic and chip cards each fetch encrypted track data with a reader command, while
     * cancel, timeout and other kinds go to their own listener calls.
     */
    void startStandardSwipe(int workingKeyIndex, final byte[] dukptData,  byte[] sessionKeyData,  int timeout) {
        listener.onReadStart();
        String alertInfo = " ";
        String pin = "";
        CardReadResult resp = Controller.readCard(alertInfo, amount, timeout,  TerminalDevice.CardType.COMBINED, pin);
        // A communication failure stops here with error type 1 before any card kind is examined.
        if (!resp.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
            listener.onError(1, resp.commResult.getMessage());
            return;
        }
        if(resp.cardKind.equals(TerminalDevice.CardKind.MAGCARD)){
            // The MAG_TRACK payload is the DUKPT data followed by the session key data; each read
            // below advances through the reply, so the reads must stay in this order.
            Command req = new Command(Command.MAG_TRACK);
            req.setPayload(dukptData);
            req.appendPayload(sessionKeyData);
            ReaderDataSource respData;
            respData = SdkContext.execute(req);
            TerminalDevice.ErrorCode err = respData.getErrorCode();
            if (err == TerminalDevice.ErrorCode.NOERROR) {
                byte status = respData.readByte();
                // A nonzero status byte means the reader could not read the card and is reported
                // as error type 2.
                if (status == 0) {
                    String ksn = respData.readString(36);
                    String maskedTrack2 = HexUtil.toHex(respData.readBytes());
                    byte pinKeyLength = respData.readByte();
                    byte pinFlag = respData.readByte();
                    int pinKeyLengthInt = 0;
                    // The pinKeyLength byte is passed on as is, while pinFlag only chooses between
                    // 24 and 0 for the pinLength slot.
                    if(pinFlag > 0){
                        pinKeyLengthInt = 24;
                    }
                    int panLength = respData.readByte();
                    if(panLength > 0){
                        panLength = (maskedTrack2.length() - 16*3)/2;
                    }
                    String cardSeqNo = HexUtil.toHex(respData.readBytes(4));
                    String cardNo = HexUtil.toAsciiString(respData.readBytes());
                    String cardExpire = HexUtil.toHex(respData.readBytes(2));
                    // These three bytes are read and skipped
                    respData.readString(3);
                    String cardContents = "";
                    String cardMode = "0";
                    String mac = HexUtil.toHex(respData.readBytes(8));
                    // Magnetic results carry mode "0", isChip false and null batch, encrypted and
                    // EMV data.
                    listener.onTransactionResult("0", ksn, maskedTrack2, pinKeyLength,pinKeyLengthInt,panLength,cardSeqNo,cardNo,cardExpire,cardContents,cardMode,mac,null,false,null,null);
                } else {
                    listener.onError(2, "Card reading failed");
                }
            } else {
                listener.onError(1, err.getMessage());
            }
       }
       else if(resp.cardKind.equals(TerminalDevice.CardKind.ICCARD)){

            listener.onWaitForCard();
            listener.onInsertCard();
            // Chip cards first run the EMV transaction with the stored amount and card type; a
            // REJECT or FAIL outcome is error type 3 with the outcome name.
            OnlineResult onlineResult = Controller.startEmvTransaction(amount, 0, cardType,  TerminalDevice.ForbidFlag.FORBIT,TerminalDevice.FullFlag.FULL, TerminalDevice.YesNo.YES);
            if (!onlineResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
                listener.onError(1, onlineResult.commResult.getMessage());
            }
            else if(onlineResult.kind.equals(TerminalDevice.PbocOutcome.REJECT)|| onlineResult.kind.equals(TerminalDevice.PbocOutcome.FAIL)){
                listener.onError(3, onlineResult.kind.name());
            }
             else {
                // Unlike buildAppList, this list adds 9F07 and leaves out 9F26 and 9F35, and its
                // order differs.
                List<byte[]> tagList = new ArrayList<byte[]>();
                tagList.add(TagId.TAG_9F27);
                tagList.add(TagId.TAG_9F10);
                tagList.add(TagId.TAG_9F37);
                tagList.add(TagId.TAG_9F36);
                tagList.add(TagId.TAG_95);
                tagList.add(TagId.TAG_9A);
                tagList.add(TagId.TAG_9C);
                tagList.add(TagId.TAG_9F02);
                tagList.add(TagId.TAG_5F2A);
                tagList.add(TagId.TAG_82);
                tagList.add(TagId.TAG_9F1A);
                tagList.add(TagId.TAG_9F03);
                tagList.add(TagId.TAG_9F33);
                tagList.add(TagId.TAG_9F34);
                tagList.add(TagId.TAG_9F1E);
                  tagList.add(TagId.TAG_84);
               tagList.add(TagId.TAG_9F41);
                tagList.add(TagId.TAG_9F63);
                 tagList.add(TagId.TAG_9F09);
                 tagList.add(TagId.TAG_5F34);
               tagList.add(TagId.TAG_4F);
                 tagList.add(TagId.TAG_91);
                tagList.add(TagId.TAG_9F07);
                tagList.add(TagId.TAG_72);
                tagList.add(TagId.TAG_9F06);
                  tagList.add(TagId.TAG_9F12);
                tagList.add(TagId.TAG_50);
                tagList.add(TagId.TAG_5F20);
                tagList.add(TagId.TAG_8A);
                tagList.add(TagId.TAG_9F74);
                 tagList.add(TagId.TAG_71);
                 tagList.add(TagId.TAG_DF31);

                // The tag identifiers are flattened into one byte array in two passes: the first
                // sums their lengths, the second copies each at a running offset, so a 2-byte tag
                // followed by a 1-byte tag gives 3 bytes with the second at offset 2.
                int tagDataLen = 0;
                for (byte[] data : tagList) {
                    tagDataLen += data.length;
                }
                byte tagData[] = new byte[tagDataLen];
                int tagDataLenOffset = 0;
                for (byte[] data : tagList) {
                    System.arraycopy(data, 0, tagData, tagDataLenOffset, data.length);
                    tagDataLenOffset += data.length;
                }
                // IC_TRACK sends DUKPT data, session key data and the flattened tags; its reply is
                // read in the MAG_TRACK order without the leading status byte, plus two trailing
                // fields.
                Command req = new Command(Command.IC_TRACK);
                req.setPayload(dukptData);
                req.appendPayload(sessionKeyData);
                req.appendPayload(tagData);
                ReaderDataSource respData = SdkContext.execute(req);
                TerminalDevice.ErrorCode err = respData.getErrorCode();
                if (err == TerminalDevice.ErrorCode.NOERROR) {
                    String ksn = respData.readString(36);
                    String maskedTrack2 = HexUtil.toHex(respData.readBytes());
                    byte pinKeyLength = respData.readByte();
                    byte pinFlag = respData.readByte();
                    int pinKeyLengthInt = 0;
                    if(pinFlag > 0){
                        pinKeyLengthInt = 24;
                    }
                    int panLength = respData.readByte();
                    if(panLength > 0){
                        panLength = (maskedTrack2.length() - 16*3)/2;
                    }
                    String cardSeqNo = HexUtil.toHex(respData.readBytes(4));
                    String cardNo = HexUtil.toAsciiString(respData.readBytes());
                    String cardExpire = HexUtil.toHex(respData.readBytes(2));
                    // These three bytes are read and skipped
                    respData.readString(3);
                    String cardContents = "";
                    String cardMode = "1";
                    String mac = HexUtil.toHex(respData.readBytes(8));
                    String emvData = HexUtil.toHex(respData.readBytes());
                    String seqNo = HexUtil.toHex(respData.readBytes());
                    // Chip results use mode "1" and isChip true; the last trailing field fills the
                    // batchNumber slot and the EMV tag data fills emvData.
                    listener.onTransactionResult("0", ksn, maskedTrack2, pinKeyLength,pinKeyLengthInt,panLength,cardSeqNo,cardNo,cardExpire,cardContents,cardMode,mac,seqNo,true,null,emvData);
                }
                else{
                    listener.onError(1, err.getMessage());
                }
            }
            // Reached after every chip outcome, including errors, so the EMV operation is
            // cancelled whether the chip path succeeded or failed.
            Controller.cancelOperation();
        }

        else if(resp.cardKind.equals(TerminalDevice.CardKind.USERCACEL)){
           listener.onUserCancel();
        }else if(resp.cardKind.equals(TerminalDevice.CardKind.TIMEOVER)){
           listener.onTimeout();
        }
        else{
           // Any other card kind is error type 4 with that kind's message.
           listener.onError(4, resp.cardKind.getMessage());
        }
    }
    /**
     * Check whether the reader is connected.
     *
     * @return true if connected
     */
    public boolean isReady() {
        return Controller.isConnected();
    }

    /**
     * Send the given hex data to the reader and report the outcome to the listener.
     *
     */
    public void checkPin(String pin) {
            // The hex string is packed to BCD and sent with flag true to Controller.processGac; a
            // SUCC outcome gives onCardDetected(0), any other outcome onCardDetected(1) followed
            // by error type 5, and a communication failure error type 1 alone.
            byte[] pinData = HexUtil.toBcd(pin, 0, pin.length(), 0);
            EmvInitResult initResult = Controller.processGac(true,pinData, pinData.length);
            if(initResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)){
                if(initResult.outcome.equals(TerminalDevice.SuccessFlag.SUCC)){
                    listener.onCardDetected(0,null, null);
                }
                else {
                    listener.onCardDetected(1,null, null);
                    listener.onError(5,initResult.outcome.name());
                }

        }
           else {
               listener.onError(1,initResult.commResult.getMessage());
                }

    }
    /**
     * Connects to the given address and caches the device info only when the connection succeeds.
     */
    public boolean openDevice(int mode, String address) {
        Controller.connectPos(address);
        boolean connected = Controller.isConnected();
        if(connected) {
          deviceInfo = Controller.queryPosInfo();
        }
        return connected;
     }
    public void closeDevice() {
        Controller.disconnectPos();
    }
    /**
     * Reconnects with an empty address and reports whether a connection resulted; deviceInfo is
     * not refreshed here.
     */
    public boolean resetDevice() {
        Controller.connectPos("");
        return Controller.isConnected();
    }
    /**
     * Does the same disconnect as closeDevice.
     */
    public void releaseDevice() {
        Controller.disconnectPos();
    }
}
