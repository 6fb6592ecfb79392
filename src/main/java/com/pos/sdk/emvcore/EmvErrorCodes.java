package com.pos.sdk.emvcore;

/**
 * Positive codes (1 to 6, 0xFE = 254, 0xFF = 255) and negative codes share one int space with
 * EMV_OK = 0, so test success with == EMV_OK. The negative values are not contiguous (-1..-14,
 * -30, -31, -40..-43, -50, -999), so do not treat them as a range.
 */
public class EmvErrorCodes {

    /**
     * EMV 结果码
     */
    public static final int EMV_OK = 0;
    /**
     * EMV 远程连接出错
     */
    public static final int EMV_REMOTE_ERROR = 0xFF;
    /**
     * EMV 未初始化
     */
    public static final int EMV_NOT_INITIALIZED = 0xFE;
    /**
     * These small positive values lie well below 0xFE and 0xFF, so they never collide with
     * EMV_NOT_INITIALIZED or EMV_REMOTE_ERROR.
     */
    public static final int EMV_CODE_1 = 0x01;
    public static final int EMV_CODE_2 = 0x02;
    public static final int EMV_CODE_3 = 0x03;
    public static final int EMV_CODE_4 = 0x04;
    public static final int EMV_CODE_5 = 0x05;
    public static final int EMV_CODE_6 = 0x06;
    /**
     * EMV FIRSTGACFAIL
     */
    public static final int EMV_FIRST_GAC_FAIL = -1;
    /**
     * EMV FCIERROR
     */
    public static final int EMV_FCI_ERROR = -2;
    /**
     * EMV AIDREAD
     */
    public static final int EMV_AID_READ = -3;
    /**
     * EMV CERTCHKFAIL
     */
    public static final int EMV_CERT_CHECK_FAIL = -4;
    /**
     * EMV DATABADTAGERR
     */
    public static final int EMV_DATA_BAD_TAG_ERROR = -5;
    /**
     * EMV REMOVECARD
     */
    public static final int EMV_REMOVE_CARD = -6;
    /**
     * EMV SECONDGACFAIL
     */
    public static final int EMV_SECOND_GAC_FAIL = -7;
    /**
     * EMV GPO
     */
    public static final int EMV_GPO = -8;
    /**
     * EMV CARDBLOCK
     */
    public static final int EMV_CARD_BLOCK = -9;
    /**
     * EMV GETCERTMEMERR
     */
    public static final int EMV_GET_CERT_MEM_ERROR = -10;
    /**
     * EMV EXAUTHFAIL
     */
    public static final int EMV_EX_AUTH_FAIL = -11;
    /**
     * EMV TRMUSERCANCEL
     */
    public static final int EMV_TRM_USER_CANCEL = -12;
    /**
     * EMV GETPINFAIL
     */
    public static final int EMV_GET_PIN_FAIL = -13;
    /**
     * There is no CoreApp Signed,Update Core Package<br>
     * No Any Callback
     */
    public static final int NO_CORE_APP_SIGNED = -14;

    /**
     * Not Call IEmvCore::Initialize<br>
     * No Any Callback
     */
    public static final int NOT_CALL_INITIALIZE = -50;
    /**
     * BeginInitialize<br>
     * No Any Callback
     */
    public static final int BEGIN_INITIALIZE = -999;
    /**
     * Not Call IEmvCoreEvents::ParamInitFinished<br>
     * No Any Callback
     */
    public static final int NOT_CALL_PARAM_INIT_FINISHED = -30;
    /**
     * IEmvCoreEvents::ParamInitFinished Not DoEmvReset<br>
     * No Any Callback
     */
    public static final int PARAM_INIT_FINISHED_NOT_RESET = -31;
    /**
     * Available Memory Less
     * 2*nTagsNumber
     */
    public static final int MEMORY_LESS = -40;
    /**
     * Not Call BeginTransMess<br>
     * the Callback IEmvCoreEvents::ErrorFinishTransMess
     */
    public static final int NOT_CALL_BEGIN_TRANS_MESS = -41;
    /**
     * Begin Process Trans<br>
     * the Callback IEmvCoreEvents::ErrorFinishTransMess
     */
    public static final int BEGIN_PROCESS_TRANS = -42;
    /**
     * thread Not Finish<br>
     * the Callback IEmvCoreEvents::ErrorFinishTransMess
     */
    public static final int THREAD_NOT_FINISH = -43;
}
