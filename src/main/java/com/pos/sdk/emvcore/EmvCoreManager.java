/*
 * Forwards calls from the app to a remote EMV service, which it finds in ServiceManager under the
 * name "com.pos.service.emvcore". Each public method except getInstance fetches the service anew
 * through getService() and makes one IPosEmvCore call. On a RemoteException it prints the stack
 * trace and returns a fixed fallback: EmvErrorCodes.EMV_REMOTE_ERROR for int results, null for
 * lists and byte arrays, and an empty string for texts, while void methods return normally. The
 * single shared instance keeps no state of its own and enforces no call order. The nested classes
 * hold only constants: keys, tag strings and small codes.
 */
package com.pos.sdk.emvcore;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.List;

/**
 * EMV核心管理器<br>
 * EMV Core Manager
 */
public class EmvCoreManager {
    private static final String TAG = "POIEmvCoreManager";
    /**
     * The three flags are the single bits 1, 2 and 4. TransactionConfig repeats the same names
     * with the same values.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    /**
     * CODE_1 to CODE_16 run 1 to 16 and overlap in value with the MODE_, STATUS_, LEVEL_, EVENT_,
     * RESULT_ and OPTION_ groups. A bare int therefore cannot show which group it came from:
     * CODE_16, STATUS_16, EVENT_16 and RESULT_16 are all 16.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;
    /**
     * STATUS_ values run 0 to 8 and then jump to 16 on the last entry, so a loop over 0..8 misses
     * STATUS_16.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    public static final int STATUS_16 = 16;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int EVENT_16 = 16;
    public static final int EVENT_17 = 17;
    public static final int RESULT_16 = 16;
    public static final int RESULT_17 = 17;
    public static final int RESULT_32 = 32;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    /**
     * The instance is created when the class is first loaded, so getInstance needs no locking. The
     * private constructor stops any other instance, and the object has no mutable fields, so
     * sharing it across threads adds no shared state.
     */
    private static EmvCoreManager INSTANCE = new EmvCoreManager();

    private EmvCoreManager() {
    }

    public static EmvCoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the binder up again on every call instead of caching it, so a service process that
     * restarts is reached by the next call. asInterface wraps the binder in an IPosEmvCore proxy,
     * or gives back the local object when the service runs in the same process.
     */
    private IPosEmvCore getService() {
        return IPosEmvCore.Stub.asInterface(ServiceManager.getService("com.pos.service.emvcore"));
    }

    /**
     * 设置交易数据
     * <p>
     * Set Transaction Data<br>
     *
     * @param emvTransactionData :Transaction Data
     */
    public int setTransactionData(EmvTransactionData emvTransactionData) {
        try {
            // Sends the data to the service's addAid method, marshalled by
            // EmvTransactionData.writeToParcel, and returns the service's int unchanged.
            return getService().addAid(emvTransactionData);
        } catch (RemoteException e) {
            e.printStackTrace();
            // 0xFF (255) marks a failed binder call, not a code chosen by the service. Every
            // int-returning method here falls back to this value.
            return EmvErrorCodes.EMV_REMOTE_ERROR;
        }
    }

    /**
     * Sends a new, empty Bundle to getTransactionState, so the service receives no keys from this
     * side. The result is the service's int code, or EMV_REMOTE_ERROR on failure.
     */
    public int getTransactionState() {
        try {
            return getService().getTransactionState(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards to listAids with an empty Bundle. The result is null when the binder call fails,
     * which is not the same as an empty list from the service, so callers must check for null
     * before they iterate.
     */
    public List<EmvTransactionData> getTransactionDataList() {
        try {
            return getService().listAids(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards to addPublicKey; the key travels through PublicKeyInfo.writeToParcel, so its fields
     * reach the service in that method's order.
     */
    public int setPublicKeyInfo(PublicKeyInfo publicKeyInfo) {
        try {
            return getService().addPublicKey(publicKeyInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Passes a new, empty Bundle to getPublicKeyState and returns its int code unchanged.
     */
    public int getPublicKeyState() {
        try {
            return getService().getPublicKeyState(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards to listPublicKeys with an empty Bundle; each element is rebuilt through
     * PublicKeyInfo.CREATOR. The result is null if the binder call fails.
     */
    public List<PublicKeyInfo> getPublicKeyInfoList() {
        try {
            return getService().listPublicKeys(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards the terminal parameters to the service's addTerminalParam and returns its code.
     */
    public int setCardConfig(EmvTerminalParam terminalParam) {
        try {
            return getService().addTerminalParam(terminalParam) ;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Passes a new, empty Bundle to getCardConfigState and returns its code unchanged.
     */
    public int getCardConfigState() {
        try {
            return getService().getCardConfigState(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards to listTerminalParams. Here the null fallback comes after the catch block, which
     * behaves the same as returning it inside the catch.
     */
    public List<EmvTerminalParam> getCardConfigList() {
        try {
            return getService().listTerminalParams(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards the EmvCapk to the service's addCapk and returns its code unchanged.
     */
    public int setTerminalConfig(EmvCapk emvCapk) {
        try {
            return getService().addCapk(emvCapk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Passes a new, empty Bundle to getTerminalConfigState and returns its code unchanged.
     */
    public int getTerminalConfigState() {
        try {
            return getService().getTerminalConfigState(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards to listCapks with an empty Bundle and gives null when the binder call fails.
     */
    public List<EmvCapk> getTerminalConfigList() {
        try {
            return getService().listCapks(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
    //==================================================POI==================================================//

    public int queryConfig(int code, Bundle bundle) {
        try {
            // Passes code and bundle straight through; nothing here checks either value.
            return getService().queryConfig(code, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * group and bundle go unchanged to the service's getTlvData, and its int result comes back as
     * is.
     */
    public int getTlvData(int group, Bundle bundle) {
        try {
            return getService().getTlvData(group, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards tag and bundle to getDataObject. Only a binder failure is turned into
     * EMV_REMOTE_ERROR; the service's own codes pass through.
     */
    public int getDataObject(int tag, Bundle bundle) {
        try {
            return getService().getDataObject(tag, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Calls the service's setDataObject with dataIndex and a new, empty Bundle, and returns
     * whatever int the service gives.
     */
    public int getIntValue(int dataIndex) {
        try {
            return getService().setDataObject(dataIndex, new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
            return EmvErrorCodes.EMV_REMOTE_ERROR;
        }
    }

    /**
     * 获取标签数据
     *
     * @param outGroup    组
     * @param bundleExtra 其他参数
     */
    public int getTagData(int outGroup, Bundle bundleExtra) {
        try {
            // Forwards outGroup and bundleExtra to getTagData and returns the service's code.
            return getService().getTagData(outGroup, bundleExtra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * 校验PIN
     *
     * @param configBundle 配置
     */
    public int verifyPin(Bundle configBundle) {
        try {
            // The caller's Bundle goes to verifyPin as given; building its keys, such as those in
            // PinParams, is left to the caller.
            return getService().verifyPin(configBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * 读取卡数据
     *
     * @param bundle 数据
     */
    public int readCardData(Bundle bundle) {
        try {
            // Forwards the Bundle to readCardData and returns the service's code.
            return getService().readCardData(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * 获取卡片信息
     *
     * @param bundle 数据
     */
    public int getCardInfo(Bundle bundle) {
        try {
            return getService().getCardInfo(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards the caller's Bundle to the service's setPin and returns its code.
     */
    public int setPin(Bundle configBundle) {
        try {
            return getService().setPin(configBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards the caller's Bundle to getPin and returns the service's int.
     */
    public int getPin(Bundle configBundle) {
        try {
            return getService().getPin(configBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * 取消交易
     *
     * @param configBundle 配置
     */
    public int cancelTransaction(Bundle configBundle) {
        try {
            // Forwards the Bundle to the service's cancelTransaction and returns its code.
            return getService().cancelTransaction(configBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * 更新内核
     */
    public int updateKernel() {
        try {
            // Sends a new, empty Bundle to updateKernel, so the caller cannot pass options through
            // this method.
            return getService().updateKernel(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }


    /**
     * 获取卡状态
     *
     * @param bundle 配置
     */
    public int getCardStatus(Bundle bundle) {
        try {
            // Forwards the Bundle to getCardStatus and returns the service's code.
            return getService().getCardStatus(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * 获取结果错误码文本
     *
     * @param resultCode 错误码
     * @return 错误码文本
     */
    public String getStringValue(int resultCode) {
        try {
            // Asks the service for the text of resultCode through getErrorText.
            return getService().getErrorText(resultCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Failure yields an empty string rather than null.
        return "";
    }

    /**
     * 获取状态错误文本码
     *
     * @param stateCode 状态码
     * @return 状态文本码
     */
    public String getStringValueExt(int stateCode) {
        try {
            // Asks the service for the text of stateCode through getStatusText; a failed binder
            // call gives an empty string.
            return getService().getStatusText(stateCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    //=====================================COMMON======================================//
    public int startWithCallback(Bundle bundle, EmvCoreListener listener) {
        try {
            // Sends the listener's binder so the service can call back into this process. A null
            // listener sends a null binder instead of throwing here.
            return getService().startWithCallback(bundle, listener != null ? listener.asBinder() : null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Returns the service's getVersion result.
     */
    public int getStatus() {
        try {
            return getService().getVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return EmvErrorCodes.EMV_REMOTE_ERROR;
    }

    /**
     * Forwards logLevel to the service's setLogLevel. A failed call is only printed, so the caller
     * cannot tell whether the level was applied.
     */
    public void setStatus(int logLevel) {
        try {
            getService().setLogLevel(logLevel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the Bundle to setParameters; like the other void methods, it gives the caller no
     * sign of a binder failure.
     */
    public void setParameters(Bundle bundle) {
        try {
            getService().setParameters(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the Bundle to the service's setTransactionInfo; a binder failure is only printed.
     */
    public void setTransactionInfo(Bundle bundle) {
        try {
            getService().setTransactionInfo(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the Bundle to setLimits; a binder failure leaves no trace for the caller.
     */
    public void setLimits(Bundle bundle) {
        try {
            getService().setLimits(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes dataList to the service's buildTlvPacket and returns the bytes it builds, or null if
     * the binder call fails.
     */
    public byte[] getData(String[] dataList) {
        try {
            return getService().buildTlvPacket(dataList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands the raw bytes to the service's sendData; a binder failure is only printed.
     */
    public void setData(byte[] data) {
        try {
            getService().sendData(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //=======================================CommonParams=========================================//
    public static class CommonParams {
        /**
         * Two int groups, protocol 0 to 1 and capability 0 to 3, alongside the key strings
         * "protocol", "capability" and "data".
         */
        public static final int PROTOCOL_0 = 0;
        public static final int PROTOCOL_1 = 1;
        public static final int CAPABILITY_0 = 0;
        public static final int CAPABILITY_1 = 1;
        public static final int CAPABILITY_2 = 2;
        public static final int CAPABILITY_3 = 3;
        /**
         * TAG_DF01 has the same string as ConfigTags.TAG_DF01 and ConfigTagsExt.TAG_DF01.
         */
        public static final String TAG_DF01 = "DF01";
        public static final String TAG_9F25 = "9F25";
        public static final String TAG_9F29 = "9F29";
        public static final String TAG_9F2B = "9F2B";
        public static final String PROTOCOL = "protocol";
        public static final String CAPABILITY = "capability";
        public static final String DATA = "data";
    }

    /**
     * DATA has the same value, "data", as CommonParams.DATA, so a Bundle filled with both would
     * keep only one entry.
     */
    public static class CardData {
        public static final String CARD = "card";
        public static final String CONFIRM = "confirm";
        public static final String AMOUNT = "amount";
        public static final String AMOUNT_OTHER = "amountOther";
        public static final String TVR = "tvr";
        public static final String TLV = "tlv";

        public static final String DATA = "data";
        public static final String TRACK1 = "track1";
        public static final String TRACK2 = "track2";
        public static final String TRACK3 = "track3";
    }

    /**
     * CONFIG "Config" is the same string in ConfigTagsExt and TerminalConfig, and DF01, DF30 and
     * DF32 recur in ConfigTagsExt.
     */
    public static class ConfigTags {
        public static final String CONFIG = "Config";
        public static final String TAG_DF01 = "DF01";
        public static final String TAG_DF16 = "DF16";
        public static final String TAG_DF17 = "DF17";
        public static final String TAG_DF18 = "DF18";
        public static final String TAG_DF19 = "DF19";
        public static final String TAG_DF20 = "DF20";
        public static final String TAG_DF21 = "DF21";
        public static final String TAG_DF02 = "DF02";
        public static final String TAG_DF30 = "DF30";
        public static final String TAG_DF31 = "DF31";
        public static final String TAG_DF32 = "DF32";
    }

    /**
     * PIN_TYPE_0 to PIN_TYPE_4 are ints 0 to 4. The string fields are keys, and the OUT_ prefixed
     * ones are a separate set of keys.
     */
    public static class PinParams {

        public static final int PIN_TYPE_0 = 0;
        public static final int PIN_TYPE_1 = 1;
        public static final int PIN_TYPE_2 = 2;
        public static final int PIN_TYPE_3 = 3;
        public static final int PIN_TYPE_4 = 4;
        public static final String PIN_TYPE = "pinType";
        public static final String PIN_ENCRYPT = "pinEncrypt";
        public static final String PIN_CARD = "pinCard";
        public static final String PIN_BYPASS = "pinBypass";
        public static final String PIN_COUNTER = "pinCounter";
        public static final String PIN_CARD_RANDOM = "pinCardRandom";
        public static final String PIN_MODULE = "pinModule";
        public static final String PIN_EXPONENT = "pinExponent";
        public static final String OUT_PIN_BLOCK = "outPinBlock";
        public static final String OUT_PIN_TRY_COUNTER = "outPinTryCounter";
        public static final String OUT_PIN_VERIFY_RESULT = "outPinVerifyResult";
    }

    /**
     * The four int codes run 0 to 3. Six keys here (emvData, encryptResult, encryptData,
     * appleResult, appleData, appleMerchant) have the same strings as keys in ErrorCodes.
     */
    public static class OnlineResult {
        public static final int EMV_ONLINE_APPROVE = 0;
        public static final int EMV_ONLINE_FAIL = 1;
        public static final int EMV_ONLINE_DENIAL = 2;
        public static final int EMV_ONLINE_RESULT_3 = 3;
        public static final String EMV_DATA = "emvData";
        public static final String ENCRYPT_RESULT = "encryptResult";
        public static final String ENCRYPT_DATA = "encryptData";
        public static final String APPLE_RESULT = "appleResult";
        public static final String APPLE_DATA = "appleData";
        public static final String APPLE_MERCHANT = "appleMerchant";
        public static final String OUT_AUTH_RESP_CODE = "outAuthRespCode";
        public static final String OUT_AUTH_DATA = "outAuthData";
        public static final String OUT_AUTH_CODE = "outAuthCode";
        public static final String OUT_ISSUER_SCRIPT = "outIssuerScript";
        public static final String OUT_SPECIAL_AUTH_RESP_CODE = "outSpecialAuthRespCode";
    }

    /**
     * RESULT_ and STATE_ share the values 0 to 2, so a bare int cannot say which group it came
     * from. These are separate from EmvErrorCodes, whose EMV_OK is also 0.
     */
    public static class ErrorCodes {
        public static final int RESULT_0 = 0;
        public static final int RESULT_1 = 1;
        public static final int RESULT_2 = 2;
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public static final String EMV_DATA = "emvData";
        public static final String CVM = "cvm";
        public static final String SCRIPT_RESULT = "scriptResult";
        public static final String SECOND_TAP_RESULT = "secondTapResult";
        public static final String ENCRYPT_RESULT = "encryptResult";
        public static final String ENCRYPT_DATA = "encryptData";
        public static final String APPLE_RESULT = "appleResult";
        public static final String APPLE_DATA = "appleData";
        public static final String APPLE_MERCHANT = "appleMerchant";
    }

    /**
     * GROUP_1 and GROUP_2 are ints 1 and 2; the tag strings mix four-character values with CONFIG
     * "Config".
     */
    public static class ConfigTagsExt {
        public static final String CONFIG = "Config";
        public static final int GROUP_1 = 1;
        public static final int GROUP_2 = 2;
        public static final String TAG_DF01 = "DF01";
        public static final String TAG_9F5A = "9F5A";
        public static final String TAG_DF23 = "DF23";
        public static final String TAG_DF24 = "DF24";
        public static final String TAG_DF25 = "DF25";
        public static final String TAG_DF30 = "DF30";
        public static final String TAG_DF32 = "DF32";
    }

    /**
     * MODE_0 to MODE_3, FLAG_1, FLAG_2, FLAG_4, LEVEL_1, LEVEL_2 and OPTION_1 repeat outer
     * constants with equal values, so either name gives the same int.
     */
    public static class TransactionConfig {

        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int FLAG_1 = 1;
        public static final int FLAG_2 = 2;
        public static final int FLAG_4 = 4;
        public static final int OPTION_1 = 1;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int LEVEL_1 = 1;

        public static final int LEVEL_2 = 2;

        public static final String APPLE_VAS = "appleVas";
        public static final String GOOGLE_SMART_TAP = "googleSmartTap";
        public static final String TRANS_AMOUNT = "transAmount";
        public static final String TRANS_AMOUNT_OTHER = "transAmountOther";
        public static final String TRANS_DATE = "transDate";
        public static final String TRANS_TIME = "transTime";
        public static final String TRANS_MODE = "transMode";
        public static final String TRANS_TYPE = "transType";
        public static final String TRANS_TIMEOUT = "transTimeout";
        public static final String TRANS_FALLBACK = "transFallback";
        public static final String AMOUNT_CONFIG = "amountConfig";
        public static final String SPECIAL_CONTACT = "specialContact";
        public static final String SPECIAL_MAGSTRIPE = "specialMagstripe";
        public static final String ACCOUNT_MASK_HEAD = "accountMaskHead";
        public static final String ACCOUNT_MASK_TAIL = "accountMaskTail";
        public static final String USE_FILTER = "useFilter";
        public static final String USE_SPECIAL_AID_SELECTION = "useSpecialAIDSelection";
        public static final String USE_SELECT_KERNEL = "useSelectKernel";
        public static final String SPECIAL_CONTACT_TIME = "specialContactTime";
        public static final String SPECIAL_MAGSTRIPE_TIME = "specialMagstripeTime";
        public static final String SPECIAL_TYPE = "specialType";
        public static final String SPECIAL_START_MODE = "specialStartMode";
        public static final String CT_SPECIAL_TYPE = "ctSpecialType";
        public static final String CL_SPECIAL_TYPE = "clSpecialType";
        public static final String USE_ABECS = "useABECS";
        public static final String OPEN_ENCRYPT = "openEncrypt";
        public static final String ENCRYPT_CONTACT = "encryptContact";
        public static final String ENCRYPT_CONTACTLESS = "encryptContactless";
        public static final String ENCRYPT_MAGSTRIPE = "encryptMagstripe";
        public static final String ENCRYPT_KEY_MODE = "encryptKeyMode";
        public static final String ENCRYPT_KEY_INDEX = "encryptKeyIndex";
        public static final String ENCRYPT_TYPE = "encryptType";
        public static final String ENCRYPT_MODE = "encryptMode";
        public static final String ENCRYPT_PADDING = "encryptPadding";
        public static final String ENCRYPT_VECTOR = "encryptVector";
        public static final String RSA_TRANS_ARMOR_POS_ID = "rsaTransArmorPosId";
        public static final String RSA_TRANS_ARMOR_KEY_ID = "rsaTransArmorKeyId";
        public static final String ENCRYPT_EMV_DATA = "encryptEmvData";
        public static final String ENCRYPT_SHA1 = "encryptSHA1";
        public static final String ENCRYPT_BASE64 = "encryptBase64";
    }

    /**
     * The GROUP_ fields are declared out of order, but they cover each value from 1 to 10 exactly
     * once.
     */
    public static class TerminalConfig {
        public static final String CONFIG = "Config";
        public static final String PSE = "Pse";
        public static final int GROUP_7 = 7;
        public static final int GROUP_3 = 3;
        public static final int GROUP_1 = 1;
        public static final int GROUP_2 = 2;
        public static final int GROUP_4 = 4;
        public static final int GROUP_5 = 5;
        public static final int GROUP_6 = 6;
        public static final int GROUP_8 = 8;
        public static final int GROUP_9 = 9;
        public static final int GROUP_10 = 10;
        public static final String TERMINAL_ID = "TerminalId";
        public static final String TERMINAL_COUNTRY_CODE = "TerminalCountryCode";
        public static final String TERMINAL_ENTRY_MODE = "TerminalEntryMode";
        public static final String MERCHANT_ID = "MerchantId";
        public static final String MERCHANT_CATEGORY_CODE = "MerchantCategoryCode";

        public static final String MERCHANT_NAME = "MerchantName";
        public static final String TRANS_CURRENCY_CODE = "TransCurrencyCode";
        public static final String TRANS_CURRENCY_EXP = "TransCurrencyExp";
        public static final String TRANS_REFER_CURRENCY_CODE = "TransReferCurrencyCode";
        public static final String TRANS_REFER_CURRENCY_EXP = "TransReferCurrencyExp";

        public static final String IFD_SERIAL_NUMBER = "IfdSerialNumber";
        public static final String TERMINAL_TYPE = "TerminalType";
        public static final String TERMINAL_CAPABILITY = "TerminalCapability";
        public static final String TERMINAL_EX_CAPABILITY = "TerminalExCapability";
        public static final String CARD_HOLDER_CONFIRM = "CardHolderConfirm";
        public static final String LANGUAGE_SELECT = "LanguageSelect";
        public static final String DEFAULT_DDOL = "DefaultDDOL";
        public static final String DEFAULT_TDOL = "DefaultTDOL";

        public static final String BYPASS_PIN_ENTRY = "BypassPINEntry";
        public static final String SUBSEQUENT_BYPASS_PIN_ENTRY = "SubsequentBypassPINEntry";
        public static final String GET_DATA_FOR_PIN_COUNTER = "GetDataForPINCounter";
        public static final String FLOOR_LIMIT_CHECKING = "FloorLimitChecking";

        public static final String RANDOM_TRANSACTION_SELECTION = "RandomTransactionSelection";
        public static final String VELOCITY_CHECKING = "VelocityChecking";
        public static final String EXCEPTION_FILE = "ExceptionFile";
        public static final String REVOCATION_ISSUER_PUBLIC_KEY = "RevocationIssuerPublicKey";
        public static final String ISSUER_REFERRAL = "IssuerReferral";
        public static final String UNABLE_TO_GO_ONLINE = "UnableToGoOnline";
        public static final String FORCED_ONLINE = "ForcedOnline";
        public static final String FORCED_ACCEPT = "ForcedAccept";


        /**
         * The numbered suffixes tell apart names that share a string value: "9F66" appears four
         * times, "DF1B" twice, and "DF30" and "DF32" five times each. A map keyed by these strings
         * would merge them.
         */
        public static final String TAG_9F66_1 = "9F66";
        public static final String TAG_DF1B_1 = "DF1B";

        public static final String TAG_DF30_1 = "DF30";
        public static final String TAG_DF32_1 = "DF32";

        public static final String TAG_9F66_2 = "9F66";
        public static final String TAG_DF30_2 = "DF30";
        public static final String TAG_DF32_2 = "DF32";


        /**
         * Tags from here on are six characters long, unlike the four-character tags above.
         */
        public static final String TAG_DF8118 = "DF8118";
        public static final String TAG_DF8119 = "DF8119";
        public static final String TAG_DF811E = "DF811E";
        public static final String TAG_DF812C = "DF812C";

        public static final String TAG_9F6D = "9F6D";
        public static final String TAG_9F7E = "9F7E";
        public static final String TAG_DF810C = "DF810C";
        public static final String TAG_DF811A = "DF811A";
        public static final String TAG_DF811B = "DF811B";

        public static final String TAG_DF8132 = "DF8132";
        public static final String TAG_DF8133 = "DF8133";
        public static final String TAG_DF8134 = "DF8134";
        public static final String TAG_DF8135 = "DF8135";
        public static final String TAG_DF8136 = "DF8136";
        public static final String TAG_DF8137 = "DF8137";


        public static final String TAG_9F66_3 = "9F66";
        public static final String TAG_DF30_3 = "DF30";
        public static final String TAG_DF32_3 = "DF32";

        public static final String TAG_9F6E = "9F6E";
        public static final String TAG_DF1B_2 = "DF1B";

        public static final String TAG_DF30_4 = "DF30";
        public static final String TAG_DF32_4 = "DF32";

        public static final String TAG_9F66_4 = "9F66";
        public static final String TAG_DF30_5 = "DF30";
        public static final String TAG_DF32_5 = "DF32";
    }

}
