// Stand-in for the host payment app's bean com.zfzf.depend.entity.InputInfoEntity: the PIN (1) or
// amount (0) entry the app asks the reader plug-in (PosManager) for; the getters it reads.
package com.zfzf.depend.entity;

public class InputInfoEntity {
    private final int inputType;
    private final int timeout;
    private final String pan;

    public InputInfoEntity(int inputType, int timeout, String pan) {
        this.inputType = inputType;
        this.timeout = timeout;
        this.pan = pan;
    }

    public int getInputType() {
        return inputType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getPan() {
        return pan;
    }
}
