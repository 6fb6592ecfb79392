/*
 * Checks that TransactionConfigs builds its card-limit and CA key tables once and returns the same
 * instance on each call, and spot-checks the wildcard card-limit entry and the key count.
 */
package com.rennetix.lib.dx8000.util.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TransactionConfigsTest {

    @Test
    public void tablesAreBuiltOnceWithTheirEntries() {
        assertSame(TransactionConfigs.getCardLimitConfigs(), TransactionConfigs.getCardLimitConfigs());
        CardLimitConfig any = TransactionConfigs.getCardLimitConfigs().get("FFFFFFFFFF");
        // switches 2 to 6 on, the first off
        assertEquals(0x3E, any.getFlags());
        assertEquals(2000L, any.getCvmLimit());
        assertEquals(69, TransactionConfigs.getCaPublicKeys().size());
        assertSame(TransactionConfigs.getCaPublicKeys(), TransactionConfigs.getCaPublicKeys());
    }
}
