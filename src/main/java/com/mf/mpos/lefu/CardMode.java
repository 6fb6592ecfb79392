/*
 * Three card modes, in order: MAGNETIC_IC_CARD, MAGNETIC_CARD, IC_CARD.
 */
package com.mf.mpos.lefu;

public enum CardMode {
    MAGNETIC_IC_CARD, MAGNETIC_CARD, IC_CARD
}
