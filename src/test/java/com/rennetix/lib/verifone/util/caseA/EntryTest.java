/*
 * Checks AidEntry's hex TLV output and RidEntry's hex parser: fields come out in first-put order,
 * lengths switch to the BER long form past 127 bytes, and parseHex throws IllegalArgumentException
 * on each malformed key.
 */
package com.rennetix.lib.verifone.util.caseA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EntryTest {

    @Test
    public void aFieldPutAgainKeepsItsPlaceAndTakesTheNewValue() {
        AidEntry entry = new AidEntry();
        entry.put(AidEntry.AID, "a0000000041010");
        entry.put(AidEntry.PARTIAL_SELECTION_FLAG, "00");
        entry.put(AidEntry.TERMINAL_TYPE, "22");
        entry.put(AidEntry.PARTIAL_SELECTION_FLAG, "01");
        // PARTIAL_SELECTION_FLAG keeps its second slot between AID and TERMINAL_TYPE but takes the
        // later value 01; the tags are 9F06, DF10 and 9F35, with lengths 07, 01 and 01.
        assertEquals("9F0607A0000000041010" + "DF100101" + "9F350122", entry.toTlv());
    }

    @Test
    public void longValuesGetBerLengths() {
        AidEntry entry = new AidEntry();
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 128; i++) value.append("00");
        entry.put(AidEntry.DDOL, value.toString());
        // 128 bytes no longer fit a one-byte length, so 81 80 means one length byte holding 0x80;
        // 256 bytes need two, giving 82 01 00.
        assertEquals("DF148180", entry.toTlv().substring(0, 8));
        entry.put(AidEntry.DDOL, value.toString() + value);
        assertEquals("DF14820100", entry.toTlv().substring(0, 10));
    }

    @Test
    public void malformedCaKeysAreRejected() {
        // A well-formed key that must parse without throwing; each bad case below is cut from it
        // or extended.
        String key = "9F0605A000000003" + "9F220192" + "DF0203B2C3D4" + "DF040103";
        new RidEntry().parseHex(key);
        String[] bad = {
                key.substring(0, key.length() - 2), // value cut short
                key + "9F", // tag without a length
                "9F220192DF0203B2C3D4DF040103", // no RID
                "9F0605A0000000039F220192DF040103", // no modulus
                "9F0605A0000000039F220192DF0280B2C3D4DF040103", // indefinite length
                key + "Z0",
        };
        for (String hex : bad) {
            try {
                new RidEntry().parseHex(hex);
                fail(hex);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
