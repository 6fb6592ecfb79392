/*
 * Reports the CardEntryType of a card, or fails through onError.
 */
package com.mf.mpos.lefu;

public interface CardCallback extends ErrorCallback {
    void onCard(CardEntryType type);
}
