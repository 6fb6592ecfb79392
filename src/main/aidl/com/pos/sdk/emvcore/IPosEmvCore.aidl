package com.pos.sdk.emvcore;

import android.os.Bundle;
import com.pos.sdk.emvcore.EmvCapk;
import com.pos.sdk.emvcore.EmvTerminalParam;
import com.pos.sdk.emvcore.EmvTransactionData;
import com.pos.sdk.emvcore.PublicKeyInfo;

/**
 * The EMV core service "com.pos.service.emvcore", as EmvCoreManager calls it. The listener of
 * startWithCallback travels as the binder of an EmvCoreListener.
 */
interface IPosEmvCore {
    int addAid(in EmvTransactionData data);
    int processTransaction(in Bundle bundle);
    List<EmvTransactionData> listAids(in Bundle bundle);
    int addPublicKey(in PublicKeyInfo info);
    int setTerminalConfig(in Bundle bundle);
    List<PublicKeyInfo> listPublicKeys(in Bundle bundle);
    int addTerminalParam(in EmvTerminalParam param);
    int deleteAid(in Bundle bundle);
    List<EmvTerminalParam> listTerminalParams(in Bundle bundle);
    int addCapk(in EmvCapk capk);
    int deletePublicKey(in Bundle bundle);
    List<EmvCapk> listCapks(in Bundle bundle);
    int queryConfig(int code, inout Bundle bundle);
    int getTlvData(int group, inout Bundle bundle);
    int getDataObject(int tag, inout Bundle bundle);
    int setDataObject(int index, inout Bundle bundle);
    int getTagData(int group, inout Bundle bundle);
    int verifyPin(in Bundle bundle);
    int readCardData(inout Bundle bundle);
    int getCardInfo(inout Bundle bundle);
    int setPin(in Bundle bundle);
    int getPin(inout Bundle bundle);
    int cancelTransaction(in Bundle bundle);
    int updateKernel(in Bundle bundle);
    int getCardStatus(inout Bundle bundle);
    String getErrorText(int code);
    String getStatusText(int code);
    int startWithCallback(in Bundle bundle, IBinder listener);
    int getVersion();
    void setLogLevel(int level);
    void setParameters(in Bundle bundle);
    void setTransactionInfo(in Bundle bundle);
    void setLimits(in Bundle bundle);
    byte[] buildTlvPacket(in String[] tags);
    void sendData(in byte[] data);
    int getTransactionState(in Bundle bundle);
    int getPublicKeyState(in Bundle bundle);
    int getCardConfigState(in Bundle bundle);
    int getTerminalConfigState(in Bundle bundle);
}
