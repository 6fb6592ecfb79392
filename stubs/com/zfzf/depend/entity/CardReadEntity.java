// Stand-in for the host payment app's bean com.zfzf.depend.entity.CardReadEntity: the card read
// the app asks the reader plug-in (PosManager) for; the getters it reads, filled by the app.
package com.zfzf.depend.entity;

public class CardReadEntity {
    private final int tradeType;
    private final int timeout;
    private final String amount;
    private final boolean supportFallback;

    public CardReadEntity(int tradeType, int timeout, String amount, boolean supportFallback) {
        this.tradeType = tradeType;
        this.timeout = timeout;
        this.amount = amount;
        this.supportFallback = supportFallback;
    }

    public int getTradeType() {
        return tradeType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isSupportFallback() {
        return supportFallback;
    }
}
