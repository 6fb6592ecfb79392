/*
 * Builds Card objects for tests from a Properties set: a fixed default card first, then key and
 * value pairs that add or replace properties.
 */
package com.pos.sdk;

import com.pos.service.Card;

import java.util.Properties;

/** Cards for the tests, as a run would describe them. */
public final class TestCards {
    private TestCards() {
    }

    /**
     * Arguments are read as key, value pairs, so card("interface", "mifare") changes only the
     * interface. An odd final key has no value and is skipped by the i + 1 bound.
     */
    public static Card card(String... keyValues) {
        Properties p = new Properties();
        p.setProperty("pan", "4761739001010010");
        p.setProperty("name", "TEST/CARD");
        p.setProperty("expiry", "2812");
        p.setProperty("atr", "3B6800000073C84013009000");
        p.setProperty("uid", "04A1B2C3");
        p.setProperty("applications", "A0000000031010:VISA CREDIT");
        p.setProperty("pin", "1234");
        p.setProperty("acKey", "0123456789ABCDEFFEDCBA9876543210");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return new Card(p);
    }
}
