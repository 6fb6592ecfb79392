/*
 * Three card entry types: IC_CARD, RF_CARD and MAGNETIC_CARD, in order.
 */
package com.mf.mpos.lefu;

public enum CardEntryType {
    IC_CARD, RF_CARD, MAGNETIC_CARD
}
