/*
 * Adapts the card-reader calls exposed by Controller into a set of blocking device operations.
 * These cover connecting, reading device info, loading work keys, replacing the AID and CAPK
 * tables, waiting for a card, reading card data and PINs, computing a MAC and completing an online
 * IC transaction. Each method makes one or more Controller calls and checks each call's
 * commResult. It then turns the result into a simple value (int code, boolean, byte array or
 * CardInfo) or null on failure. State carries over between calls in two places. Work-key parts are
 * buffered across storeWorkKey calls. The SwipeCardBean saved by waitForCard supplies the amount
 * later used by readSaleCard.
 */
package com.mf.mpos.payment;

import android.content.Context;

import com.cnepay.cnepayinterfacelib.CallbackPBOCData;
import com.cnepay.cnepayinterfacelib.CardInfo;
import com.cnepay.cnepayinterfacelib.DisplayLineBean;
import com.cnepay.cnepayinterfacelib.DisplayLinesListener;
import com.cnepay.cnepayinterfacelib.InputPinBean;
import com.cnepay.cnepayinterfacelib.NotifyPBOCData;
import com.cnepay.cnepayinterfacelib.SwipeCardBean;
import com.cnepay.cnepayinterfacelib.WorkKeyData;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice.AidOp;
import com.mf.mpos.pub.TerminalDevice.CapkOp;
import com.mf.mpos.pub.TerminalDevice.CardKind;
import com.mf.mpos.pub.TerminalDevice.CardType;
import com.mf.mpos.pub.TerminalDevice.CryptoMode;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.TerminalDevice.ForbidFlag;
import com.mf.mpos.pub.TerminalDevice.FullFlag;
import com.mf.mpos.pub.TerminalDevice.FuncType;
import com.mf.mpos.pub.TerminalDevice.KeyIndex;
import com.mf.mpos.pub.TerminalDevice.MacType;
import com.mf.mpos.pub.TerminalDevice.MaskMode;
import com.mf.mpos.pub.TerminalDevice.PbocOutcome;
import com.mf.mpos.pub.TerminalDevice.PinStatus;
import com.mf.mpos.pub.TerminalDevice.ReadMode;
import com.mf.mpos.pub.TerminalDevice.YesNo;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.StatusInfo;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.EmvData;
import com.mf.mpos.pub.result.IcCardData;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.pub.result.MagReadResult;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;

public class DeviceCommands  {
    public DeviceCommands(Context context){
    }
    private static final String TAG = "MF60DeviceImpl";
    /**
     * Buffer the three work-key parts between storeWorkKey calls. Each starts as a 20-byte array
     * and is replaced by a copy sized to the incoming part.
     */
    private byte[] workKey1 = new byte[20];
    private byte[] workKey2 = new byte[20];
    private byte[] workKey3 = new byte[20];
    /**
     * Set by waitForCard and read by readSaleCard for the transaction amount, so waitForCard has
     * to run before readSaleCard on the same instance.
     */
    SwipeCardBean swipeCard = null;
   /**
    * The name argument is ignored; only the mac is used to connect.
    */
   public StatusInfo loadInfo(String name , String mac){
       return Controller.connectPos(mac);
    }
    public DeviceInfoResult queryDeviceInfo(){
        return Controller.queryPosInfo();
    }

    // key parts arrive one by one; all three are loaded together once the third is received
    public KeyCheckResult storeWorkKey(WorkKeyData workKeyData) {
        // Stays null for types 1 and 2 and for any other type value, which is not stored at all;
        // only a type 3 part produces the device's key-check result.
        KeyCheckResult keyCheckResult=null;
        if (workKeyData.type == 1) {
            workKey1 = new byte[workKeyData.data.length];
            HexUtil.copy(workKey1, 0, workKeyData.data, 0, workKeyData.data.length);
        } else if (workKeyData.type == 2) {
            workKey2 = new byte[workKeyData.data.length];
            HexUtil.copy(workKey2, 0, workKeyData.data, 0, workKeyData.data.length);
        } else if (workKeyData.type == 3) {
            workKey3 = new byte[workKeyData.data.length];
            HexUtil.copy(workKey3, 0, workKeyData.data, 0, workKeyData.data.length);
        }
        if (workKeyData.type == 3) {

            // Parts are joined in the order 1, 2, 3. For example, three 16-byte parts give a
            // 48-byte key with part 2 at offset 16 and part 3 at offset 32. A part never received
            // contributes its initial 20-byte array.
            byte[] workKey = new byte[workKey1.length + workKey2.length + workKey3.length];
            int offset = 0;
            System.arraycopy(workKey1, 0, workKey, offset, workKey1.length);
            offset += workKey1.length;
            System.arraycopy(workKey2, 0, workKey, offset, workKey2.length);
            offset += workKey2.length;
            System.arraycopy(workKey3, 0, workKey, offset, workKey3.length);
            offset += workKey3.length;
            keyCheckResult = Controller.loadWorkKey(KeyIndex.INDEX0, CryptoMode.DOUBLEMAG, workKey,
                    workKey.length);
        }
        return keyCheckResult;
    }
    public boolean updateAids(String[] aids){
        boolean success=false;
        // The AID table is cleared first; if the clear fails, nothing is added and false is
        // returned.
        if(Controller.updateAid(AidOp.CLEAR, null).commResult.equals(ErrorCode.NOERROR)) {
            int j = 0;
            // The loop stops at the first failed add, which leaves j below aids.length. With three
            // entries where the second fails, j ends at 1 and the table holds only the first
            // entry. An empty array counts as success straight after the clear.
            for (j = 0; j < aids.length; j++) {
                byte[] aid = ByteUtil.hexToBytes(aids[j]);
                if (!Controller.updateAid(AidOp.ADD, aid).commResult.equals(ErrorCode.NOERROR)) {
                    break;
                }
            }
            if (j == aids.length) {
                success = true;
            }
        }
        return success;
    }
    public boolean updateRids(String[] rid){
        boolean success = false;

        // Same clear-then-add pattern as updateAids, applied to the CAPK table, with each string
        // converted through hexToBytes before it is sent.
        if (Controller.updateCapk(CapkOp.CLEAR, null).commResult.equals(ErrorCode.NOERROR)) {
            int j = 0;
            for (j = 0; j < rid.length; j++) {
                byte[] capk = ByteUtil.hexToBytes(rid[j]);
                if (!Controller.updateCapk(CapkOp.ADD, capk).commResult.equals(ErrorCode.NOERROR)) {
                    break;
                }
            }
            if (j == rid.length) {
                success = true;
            }
        }
        return success;
    }
    // returns 1 for a magnetic card, 0 for an IC card, -2 for a contactless card,
    // -998 for an unsupported card kind and -999 when reading failed
    public int waitForCard(SwipeCardBean swipeCard){
        // Kept so that readSaleCard can reuse the amount of this card wait.
        this.swipeCard =swipeCard;
        int cardType = -999;
        // supportPayType 1 and any unlisted value give COMBINED, 2 gives RFID and 3 gives
        // MAG_IC_RFID.
        CardType readType = CardType.COMBINED;
        if (swipeCard.supportPayType == 1) {
            readType = CardType.COMBINED;
        } else if (swipeCard.supportPayType == 2) {
            readType = CardType.RFID;
        } else if (swipeCard.supportPayType == 3) {
            readType = CardType.MAG_IC_RFID;
        }
        // Long.parseLong throws NumberFormatException for a non-numeric amount before the reader
        // is contacted; the timeout is narrowed to int.
        CardReadResult result = Controller.readCard(" ", Long.parseLong(swipeCard.amount), (int) swipeCard.timeout, readType, "");
        if (result.commResult.equals(ErrorCode.NOERROR)) {
            // Only the three listed card kinds map to codes; any other kind reported on a
            // successful read yields -998.
            if (result.cardKind == CardKind.MAGCARD || result.cardKind == CardKind.ICCARD || result.cardKind == CardKind.RFID) {
                if (result.cardKind == CardKind.MAGCARD) {
                    cardType = 1;
                } else if (result.cardKind == CardKind.ICCARD) {
                    cardType = 0;
                } else {
                    cardType = -2;
                }
            } else {
                cardType = -998;
            }
        } else {
            cardType = -999;
        }
        return cardType;
    }

    public CardInfo readSaleCard(){
        CardInfo cardInfo = null;
        // Runs the EMV sale flow for the amount saved by waitForCard. The method returns null on a
        // communication error or on any outcome other than SUCC, ONLINE or ACCEPT.
        OnlineResult result = Controller.startEmvTransaction(Long.parseLong(swipeCard.amount), 0, FuncType.FUNC_SALE, ForbidFlag.FORBIT, FullFlag.FULL, YesNo.YES);
        if (result.commResult.equals(ErrorCode.NOERROR)) {
            if (!result.kind.equals(PbocOutcome.SUCC) && !result.kind.equals(PbocOutcome.ONLINE) && !result.kind.equals(PbocOutcome.ACCEPT))
                return null;
            // After an accepted outcome, the EMV data and the card track data are fetched in two
            // further calls. Their PAN, card sequence number, track 2 and IC data are hex-encoded
            // into the CardInfo.
            EmvData emvData = Controller.sendCommandWithFlag(FuncType.FUNC_SALE, false);
            IcCardData cardData = Controller.readTrack();
            cardInfo = new CardInfo();
            cardInfo.setCardNo(HexUtil.toHex(cardData.pan));
            cardInfo.setCardSerial(HexUtil.toHex(cardData.cardSn));
            cardInfo.setTrack2(HexUtil.toHex(cardData.track2));
            cardInfo.setIcData(HexUtil.toHex(emvData.icData));
        }
        return cardInfo;
    }
    public CardInfo readCombinedCard(){
        CardInfo cardInfo = null;
        // Reads the magnetic stripe without masking; track 1 is always set to an empty string
        // instead of being taken from the result.
        MagReadResult result = Controller.readMagCard(ReadMode.COMBINED_N, MaskMode.NOMASK);
        if (result.commResult.equals(ErrorCode.NOERROR)) {
            cardInfo =  new CardInfo();
            cardInfo.setCardNo(result.pan);
            cardInfo.setTrack2(result.track2);
            cardInfo.setTrack3(result.track3);
            cardInfo.setTrack1("");
        }
        return cardInfo;
    }


    public CardInfo readPin(InputPinBean inputPinInfo) {
        CardInfo cardInfo = null;
        // Returns null unless the exchange succeeds and the PIN status is OK; the card number from
        // the bean is sent to the device with the timeout.
        DataResult dataResult = Controller.inputPin((byte) 6, (byte) inputPinInfo.timeout, inputPinInfo.cardNum);
        if (dataResult.commResult.equals(ErrorCode.NOERROR)) {
            if (dataResult.pinStatus == PinStatus.OK) {
                cardInfo = new CardInfo();
                // an empty PIN is sent as an all-F block
                if (dataResult.pinLength == 0) {
                    cardInfo.setPass("FFFFFFFFFFFFFFFF");
                } else {
                    cardInfo.setPass(HexUtil.toHex(dataResult.blockData));
                }
            }
        }
        return cardInfo;
    }
    public byte[] calculateMacUpay(String data) {
        byte[] mac = null;
        byte[] macData = ByteUtil.hexToBytes(data);
        // Only firstHalf of the device result is returned, and null on a communication error.
        UcbResult result = Controller.calcMac(MacType.ENCRYPTION_MAC_UPAY, macData, macData.length);

        if (result.commResult.equals(ErrorCode.NOERROR)) {
            mac = result.firstHalf;
        }
        return mac;
    }
    public NotifyPBOCData processOnlineIc(CallbackPBOCData pbocData){
        NotifyPBOCData data = null;
        // An authorization code of "00" is passed as true and any other code, including null, as
        // false. Success yields an empty NotifyPBOCData and failure yields null.
        if (Controller.processGac("00".equals(pbocData.getAuthCode()),
                pbocData.getPbocData(), pbocData.getPbocData().length).commResult.equals(ErrorCode.NOERROR)) {
            data = new NotifyPBOCData();
        }
        return data;
    }
    public void displayLines(DisplayLineBean displayLineBean, DisplayLinesListener displayLinesListener){
        // Reports success straight away without contacting the device.
        displayLinesListener.success();
    }
    public void cancelCard(){
        Controller.cancelOperation();
    }
    public void resetDevice(){
        // Cancels any ongoing communication first, then queries the reader status; that status
        // result is discarded.
        Controller.cancelComm();
        Controller.checkPosStatus();
    }
}
