/*
 * Drives one card read on the terminal through the static Controller and packs what comes back
 * into a SwipeResult. startSwipe builds a SwipeRequest and hands it to startCardRead.
 * startCardRead checks the reader, waits for a card and branches by card kind: swiped cards go to
 * readMagneticCard, while chip and contactless cards run the EMV transaction and then fetch card
 * fields by a track read or a TLV query. Fallback and forced-IC outcomes also read the stripe.
 * verifyOnline later passes the host reply back to the terminal and calls cancelOperation, and
 * progress text reaches the UI through showMessage on the main thread.
 */
package com.mf.mpos.pub.swiper;

import android.util.Log;
import android.widget.Toast;

import com.dorvafen.codes.SdkContext;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.EmvTag;
import com.mf.mpos.pub.TagId;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.EmvData;
import com.mf.mpos.pub.result.EmvInitResult;
import com.mf.mpos.pub.result.IcCardData;
import com.mf.mpos.pub.result.MagReadResult;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.util.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Keeps the UI listener and the transaction-name map shared by every read; the map is filled once
 * in the constructor and only read afterwards.
 */
public class BaseSwiper implements Swiper {

    // 日志标记
    private String TAG = "BaseSwiper";
    // 界面回调监听对象
    private SwiperListener listener = null;
    // 交易名称资源
    private HashMap<TerminalDevice.FuncType, String> funcNames = new HashMap<>();


    /**
     * 构造对象，需要回调监听对象
     */
    public BaseSwiper(SwiperListener listener) {
        // 加载多语言标识
        if (Controller.locale.equals(Locale.ENGLISH)) {
            // Only a Controller.locale equal to Locale.ENGLISH selects these English names, and
            // any other locale gets the Chinese set below. startCardRead passes the entry for the
            // request's type to Controller.readCard, so a type missing from the map passes null.
            funcNames.put(TerminalDevice.FuncType.FUNC_BALANCE, "Balance");
            funcNames.put(TerminalDevice.FuncType.FUNC_SALE, "Sale");
            funcNames.put(TerminalDevice.FuncType.FUNC_PREAUTH, "Preauth");
            funcNames.put(TerminalDevice.FuncType.FUNC_AUTHSALE, "AuthSale");
            funcNames.put(TerminalDevice.FuncType.FUNC_REFUND, "Refund");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_SALE, "VoidSale");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_PREAUTH, "VoidPreauth");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_AUTHSALE, "VoidAuthSale");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_REFUND, "VoidRefund");

        } else {
            // Same nine transaction types as the English branch, so both locales cover exactly the
            // same keys.
            funcNames.put(TerminalDevice.FuncType.FUNC_BALANCE, "余额查询");
            funcNames.put(TerminalDevice.FuncType.FUNC_SALE, "消费");
            funcNames.put(TerminalDevice.FuncType.FUNC_PREAUTH, "预授权");
            funcNames.put(TerminalDevice.FuncType.FUNC_AUTHSALE, "预授权完成");
            funcNames.put(TerminalDevice.FuncType.FUNC_REFUND, "退货");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_SALE, "消费撤销");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_PREAUTH, "预授权撤销");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_AUTHSALE, "预授权完成撤销");
            funcNames.put(TerminalDevice.FuncType.FUNC_VOID_REFUND, "撤销退货");
        }
        // listener may be null; showMessage then shows a Toast instead of calling back.
        this.listener = listener;
    }

    /**
     * 磁条卡刷卡交易
     *
     * @param result 刷卡结果
     */
    void readMagneticCard(boolean combined, SwipeResult result) {
        if (Controller.locale.equals(Locale.ENGLISH)) {
            showMessage("Reading magnetic stripe card information..");
        } else {
            showMessage("Reading magnetic stripe card information..");
        }

        // combined selects ReadMode.COMBINED, otherwise COMBINED_N; MaskMode.NOMASK is passed in
        // both cases.
        MagReadResult magResult = Controller.readMagCard(
                combined ? TerminalDevice.ReadMode.COMBINED : TerminalDevice.ReadMode.COMBINED_N,
                TerminalDevice.MaskMode.NOMASK);
        // Status is overwritten even when the read fails, so any status set earlier by the caller,
        // such as FORCEIC from mergeStatus, is replaced by this read's outcome.
        result.status = SwipeStatus.fromErrorCode(magResult.commResult);
        // Card fields are copied only on success; on failure the result keeps whatever earlier
        // steps put there.
        if (magResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
            // 读磁条卡成功
            result.icCard = false; // 标记为非IC卡
            result.pan = magResult.pan; // 卡号
            result.expiryDate = magResult.expiryDate; // 有效期
            // The service code arrives as raw bytes and is turned into ASCII text, while the other
            // fields are already strings or byte arrays and are copied as given.
            result.serviceCode = HexUtil.toAsciiString(magResult.serviceCodeRaw); // 服务码
            result.track2 = magResult.track2; // 2磁道
            result.track3 = magResult.track3; // 3磁道
            result.track2Length = magResult.track2Len;
            result.track3Length = magResult.track3Len;
            result.randomData = magResult.randomData;
        }

    }

    /**
     * 回调界面信息
     *
     * @param message 信息
     */
    public void showMessage(final String message) {

        // With no application context the message is dropped without any callback.
        if (SdkContext.appContext != null) {
            // Posting to the main looper runs the listener or Toast on the UI thread whatever
            // thread calls showMessage; post returns at once, so the read carries on without
            // waiting for display.
            new android.os.Handler(SdkContext.appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // listener is read when the Runnable runs, not when the message was posted.
                    if (listener != null) {
                        listener.onMessage(message);
                    } else {
                        Toast.makeText(SdkContext.appContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Wraps the four arguments in a SwipeRequest with a null TLV list, so startCardRead fetches
     * EMV data through sendCommandWithFlag rather than sendTlvs.
     */
    @Override
    public SwipeResult startSwipe(long transAmount, TerminalDevice.FuncType func,
                                  int transTimeOut, boolean isCombined) {

        SwipeRequest request = new SwipeRequest();
        request.setAmount(transAmount);
        request.setFunctionType(func);
        request.setTimeout(transTimeOut);
        // 是否使用一次读卡功能获取磁道数据
        request.setCombinedMode(isCombined);
        // 如果需要将主机TLV数据发送给POS，可以通过tlvList传给POS
        request.setTlvList(null);
        // When Controller.manufacturerId is 9, fast path is set and combined mode is forced on,
        // overriding isCombined; for example, isCombined false still leads to a readTrack call
        // after EMV succeeds.
        if (Controller.manufacturerId == 9) {
            request.setFastPath(true);
            request.setCombinedMode(true);
        }

        return startCardRead(request);
    }

    /**
     * Returns true only when respCode is non-empty and processGac reports NOERROR with outcome
     * SUCC. An empty array skips processGac and returns false, and a null one throws
     * NullPointerException at the length check. Controller.cancelOperation is called on every path
     * that does not throw, whatever the verification result.
     */
    @Override
    public boolean verifyOnline(boolean isSuccess, byte[] respCode) {
        boolean verifyOK = false;
        if (respCode.length > 0) {
            EmvInitResult result = Controller.processGac(isSuccess, respCode, respCode.length);
            if (result.commResult.equals(TerminalDevice.ErrorCode.NOERROR) &&
                    result.outcome.equals(TerminalDevice.SuccessFlag.SUCC)) {
                verifyOK = true;
            }
        }
        Controller.cancelOperation();
        // 返回验证结果
        return verifyOK;
    }

    /**
     * Builds the SwipeResult step by step, and its status reflects the last step that set it. Card
     * fields are filled only on branches whose calls succeed. Controller calls run in order on the
     * caller's thread, while progress messages are posted to the main thread.
     */
    @Override
    public SwipeResult startCardRead(SwipeRequest request) {
        // 解析请求参数
        long transAmount = request.getAmount();
        TerminalDevice.FuncType transType = request.getFunctionType();// 交易类型
        int transTimeOut = request.getTimeout();     // 读卡超时时间
        boolean useCombinedMode = request.isCombinedMode();
        Log.w(TAG, "StartCSwiper " + (int) Controller.manufacturerId);

        // 新建返回的结果
        SwipeResult result = new SwipeResult();

        if (Controller.locale.equals(Locale.ENGLISH)) {
            showMessage("Resetting the card reader..");
        } else {
            showMessage("Resetting card reader..");
        }
        // Reader status is checked once before the read loop, and the card read follows whatever
        // that check returns.
        Controller.checkPosStatus();

        CardReadResult cardResult;
        // Repeats the read while the reader reports success with a CHECKERR card kind, so a bad
        // read prompts again. Any communication error or any other card kind ends the loop, and
        // there is no retry count beyond each read's own timeout.
        do {
            if (Controller.locale.equals(Locale.ENGLISH)) {
                showMessage("Please insert card or credit card..");
            } else {
                showMessage("Please insert or swipe card..");
            }
            // 请按以下区域刷卡或插卡
            cardResult = Controller.readCard(
                    funcNames.get(transType),
                    transAmount,
                    transTimeOut,
                    TerminalDevice.CardType.MAG_IC_RFID, "");

        } while (cardResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR) &&
                cardResult.cardKind.equals(TerminalDevice.CardKind.CHECKERR));
        // beginTime is taken after the card arrives, so the elapsed time logged at the end covers
        // processing only, not waiting for the card.
        long beginTime = System.currentTimeMillis();
        // A failed read maps straight to a status and skips all card processing below, leaving
        // every card field at its default.
        result.status = SwipeStatus.fromErrorCode(cardResult.commResult);

        // On success, mergeStatus may turn NOERROR into USERCACEL, FORCEIC or TIMEOVER based on
        // the card kind. USERCACEL and TIMEOVER match no branch below, so such a result carries
        // only that status.
        if (cardResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
            // 根据读卡结果合并状态（强制IC卡、用户取消、超时）
            result.status = SwipeStatus.mergeStatus(result.status, cardResult.cardKind);

            // Swiped card: the kind flags are set here, then readMagneticCard fills the fields and
            // replaces the status with its own outcome.
            if (cardResult.cardKind.equals(TerminalDevice.CardKind.MAGCARD)) {
                // 刷卡
                result.icCard = false; // 标记为非IC卡
                result.magCard = true; // 标记为磁条卡
                result.rfCard = false; // 标记为非射频等转磁条卡
                readMagneticCard(useCombinedMode, result);
            } else if (cardResult.cardKind.equals(TerminalDevice.CardKind.ICCARD) ||
                    cardResult.cardKind.equals(TerminalDevice.CardKind.RFID)) {

                // 刷IC卡
                if (Controller.locale.equals(Locale.ENGLISH)) {
                    showMessage("Reading card, please don't pull out the card..");
                } else {
                    showMessage("正在读卡，请勿拔卡..");
                }
                // Runs the EMV transaction for chip and contactless cards, passing 0 as the second
                // amount. Its outcome kind decides whether card data is read, the result fails, or
                // the stripe is read as a fallback.
                OnlineResult onlineResult = Controller.startEmvTransaction(
                        transAmount, 0, transType,
                        TerminalDevice.ForbidFlag.FORBIT,
                        TerminalDevice.FullFlag.FULL,
                        TerminalDevice.YesNo.YES);

                // Status now reflects the EMV call, replacing the status merged from the card
                // read.
                result.status = SwipeStatus.fromErrorCode(onlineResult.commResult);
                if (onlineResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
                    // isFallback is cleared once an accepted outcome is reached and set again if
                    // fetching EMV data fails; while it is true, cancelOperation runs at the end
                    // of this branch.
                    boolean isFallback = true;
                    // SUCC, ONLINE and ACCEPT count as a usable card; an RFID kind sets the
                    // contactless flag, and a chip insert sets the IC flag.
                    if (onlineResult.kind.equals(TerminalDevice.PbocOutcome.SUCC) ||
                            onlineResult.kind.equals(TerminalDevice.PbocOutcome.ONLINE) ||
                            onlineResult.kind.equals(TerminalDevice.PbocOutcome.ACCEPT)) {

                        if (cardResult.cardKind.equals(TerminalDevice.CardKind.RFID)) {
                            result.icCard = false; // 标记为非ic卡
                            result.magCard = false; // 标记为非磁条卡
                            result.rfCard = true; // 标记为射频等转磁条卡
                        } else {
                            result.icCard = true; // 标记为ic卡
                            result.magCard = false; // 标记为非磁条卡
                            result.rfCard = false; // 标记为非射频等转磁条卡
                        }
                        result.fallback = false;
                        isFallback = false;
                        if (Controller.locale.equals(Locale.ENGLISH)) {
                            showMessage("Reading EMV data...");
                        } else {
                            showMessage("正在读取EMV数据..");
                        }
                        EmvData emvData;

                        // A caller-supplied non-empty TLV list is sent through sendTlvs; a null or
                        // empty list falls back to sendCommandWithFlag with the transaction type.
                        if (request.getTlvList() != null && request.getTlvList().size() != 0) {
                            emvData = Controller.sendTlvs(request.getTlvList(), false);
                        } else {
                            emvData = Controller.sendCommandWithFlag(transType, false);
                        }

                        // IC data, its length and random bytes are copied before the outcome is
                        // checked, so they are kept even when the call failed.
                        result.icData = emvData.icData;
                        result.icDataLength = emvData.icDataLength;
                        result.randomData = emvData.randomData;

                        // The EMV data fetch status replaces the EMV transaction status.
                        result.status = SwipeStatus.fromErrorCode(emvData.commResult);
                        if (emvData.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
                            // Combined mode gets card fields from one readTrack call as BCD byte
                            // arrays; otherwise four tags are requested by TLV and parsed one by
                            // one.
                            if (useCombinedMode) {
                                // 使用一次读卡功能取磁道数据，需要分步取得
                                if (Controller.locale.equals(Locale.ENGLISH)) {
                                    showMessage("Reading IC card data..");
                                } else {
                                    showMessage("正在读取IC卡数据..");
                                }
                                IcCardData trackData = Controller.readTrack();

                                // cardResult.commResult is reused to hold the track read status.
                                cardResult.commResult = trackData.commResult;
                                if (cardResult.commResult == TerminalDevice.ErrorCode.NOERROR) {
                                    // Each byte holds two digits, so length times two digits are
                                    // decoded; for example, a 10-byte PAN array yields up to 20
                                    // characters. Only the expiry date is decoded with the final
                                    // flag set to false.
                                    result.cardSn = HexUtil.bcdToString(trackData.cardSn, trackData.cardSn.length * 2, 0, true);//卡序列号纯字符
                                    result.pan = HexUtil.bcdToString(trackData.pan, trackData.pan.length * 2, 0, true);
                                    result.expiryDate = HexUtil.bcdToString(trackData.expiryDate, trackData.expiryDate.length * 2, 0, false);
                                    result.track2 = HexUtil.bcdToString(trackData.track2, trackData.track2.length * 2, 0, true);
                                    // track2Length is the decoded string's character count, not
                                    // the byte count of the raw track.
                                    result.track2Length = result.track2.length();
                                }

                            } else {
                                // 不使用一次读取功能，使用TLV读取
                                List tags = new ArrayList<>();
                                // The parse loop below matches each entry by tag, so the order of
                                // tags in the reply does not matter.
                                tags.add(TagId.CARD_SN);//卡序列号
                                tags.add(TagId.PAN);//PAN
                                tags.add(TagId.TRACK2);//track2
                                tags.add(TagId.EXPIRY_DATE);//有效期
                                // cardResult.commResult is overwritten with the TLV query status,
                                // which the check below uses.
                                EmvData tlvData = Controller.sendTlvs(tags, false);
                                cardResult.commResult = tlvData.commResult;//复用，下面数据赋值时需要

                                if (cardResult.commResult == TerminalDevice.ErrorCode.NOERROR) {
                                    Vector<EmvTag> tagInfos = new Vector<>();
                                    // Splits icDataLength bytes of the reply into tag objects
                                    // collected in tagInfos.
                                    HexUtil.parseTlv(tagInfos,
                                            tlvData.icData, tlvData.icDataLength);

                                    // An exception while reading tag values ends the loop with no
                                    // report, keeping the fields already set; the expiry step
                                    // after the loop still runs.
                                    try {
                                        for (EmvTag emvTag : tagInfos) {
                                            if (emvTag.isTag(TagId.CARD_SN)) {
                                                // Card serial and expiry are taken as value strings,
                                                // while PAN and track 2 are BCD-decoded as in
                                                // combined mode.
                                                result.cardSn = emvTag.getValueString();
                                            } else if (emvTag.isTag(TagId.PAN)) {
                                                result.pan = HexUtil.bcdToString(emvTag.getValue(), emvTag.getValue().length * 2, 0, true);
                                            } else if (emvTag.isTag(TagId.EXPIRY_DATE)) {
                                                result.expiryDate = emvTag.getValueString();
                                            } else if (emvTag.isTag(TagId.TRACK2)) {
                                                result.track2 = HexUtil.bcdToString(emvTag.getValue(), emvTag.getValue().length * 2, 0, true);
                                                result.track2Length = result.track2.length();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                    // Passes the tag's expiry, which may still be null, together
                                    // with the track 2 string to Controller.expiryFromTrack2; its
                                    // return value replaces expiryDate.
                                    result.expiryDate = Controller.expiryFromTrack2(result.expiryDate, result.track2);
                                }
                            }
                        } else {
                            // EMV data fetch failed, so cancelOperation will be called at the end
                            // of this branch.
                            isFallback = true;
                        }
                    }
                    // REJECT and FAIL are not among the accepted kinds, so no card data was read;
                    // status becomes FAIL even though the EMV call itself returned NOERROR.
                    if (onlineResult.kind.equals(TerminalDevice.PbocOutcome.REJECT) ||
                            onlineResult.kind.equals(TerminalDevice.PbocOutcome.FAIL)) {
                        result.status = SwipeStatus.FAIL;//添加交易失败状态位
                    } else if (onlineResult.kind.equals(TerminalDevice.PbocOutcome.FALLBACK)) {
                        // 插卡存在fallback
                        result.fallback = true;
                        // The magnetic read's status replaces the EMV status, and the kind flags
                        // stay false because the accepted branch never ran.
                        readMagneticCard(useCombinedMode, result);
                    }
                    // In the fallback case this runs after the magnetic read, so cancelOperation
                    // is called only once the stripe data is in the result.
                    if (isFallback) {
                        Controller.cancelOperation();
                    }
                }
            } else if (cardResult.cardKind.equals(TerminalDevice.CardKind.FORCEIC)) {
                // 强制IC卡
                result.forceIc = true;
                // forceIc stays true even when the magnetic read then succeeds and sets the status
                // to NOERROR.
                readMagneticCard(useCombinedMode, result);
            }

        }

        // Logged under a separate tag from TAG; a failed initial read logs a near-zero time
        // because no processing follows.
        Log.w("MessageComm", String.format("StartCSwiper t=%d ", System.currentTimeMillis() - beginTime));
        return result;
    }
}
