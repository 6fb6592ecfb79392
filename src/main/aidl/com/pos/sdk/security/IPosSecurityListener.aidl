package com.pos.sdk.security;

/** Events of the security service (PIN pad, sensors), as HsmManager's SecurityCallback takes them. */
oneway interface IPosSecurityListener {
    void onInfo(int what, int extra);
    void onError(int what, int extra);
    void onKeyboardShow(in byte[] data, int count);
    void onKeyboardInput(int key);
    void onPedPinBlockRet(int result, in byte[] pinBlock);
    void onPedVerifyPin(int result, in byte[] data);
    void onHwSelfCheckRet(int result, int detail);
    void onHwSensorTriggered(int triggered, in byte[] sensorValue, in byte[] triggerTime);
    void onPasswordManageRet(int result);
}
