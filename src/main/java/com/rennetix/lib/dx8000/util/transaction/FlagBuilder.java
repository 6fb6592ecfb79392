package com.rennetix.lib.dx8000.util.transaction;

/**
 * Packs the six on/off switches of a card limit into one int, the first switch in bit 0.
 */
class FlagBuilder {

    /**
     * true, false, true gives 5; no switches give 0.
     */
    static int build(boolean... switches) {
        int flags = 0;
        for (int i = 0; i < switches.length; i++) {
            if (switches[i]) flags |= 1 << i;
        }
        return flags;
    }
}
