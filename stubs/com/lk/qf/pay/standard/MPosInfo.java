// Stand-in for the host payment app's bean com.lk.qf.pay.standard.MPosInfo, which the reader plug-in
// (YLMPOS) fills with the reader's details; the setters it calls, and toString for the host to show.
package com.lk.qf.pay.standard;

public class MPosInfo {
    private String softVer;
    private String hardSN;
    private String clientSN;
    private String productModel;

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    public void setHardSN(String hardSN) {
        this.hardSN = hardSN;
    }

    public void setClientSN(String clientSN) {
        this.clientSN = clientSN;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    @Override
    public String toString() {
        return "softVer=" + softVer + " hardSN=" + hardSN + " clientSN=" + clientSN + " productModel=" + productModel;
    }
}
