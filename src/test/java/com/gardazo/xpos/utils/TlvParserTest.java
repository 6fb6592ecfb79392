/*
 * Pins down TlvParser's behaviour. Nested templates are flattened to their primitive nodes,
 * one-byte long-form lengths and two-byte tags are read, and truncated input yields the nodes read
 * so far or null. parseItems reads a DOL of tags and lengths with no values. Tags, lengths and
 * values come back in lower-case hex, yet findByTag finds them from upper-case tags.
 */
package com.gardazo.xpos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class TlvParserTest {

    @Test
    public void parsesNestedTemplatesIntoTheirPrimitives() {
        // 6F { 84 A0000000031010, A5 { 50 "VISA" } }, 9F02 amount
        List<TlvNode> nodes = TlvParser.parse("6F12" + "8407A0000000031010" + "A50750045649534100" + "00" + "9F0206000000001000");
        // a 00 ends only the template it is in; the top-level 00 stops the parse
        assertEquals(2, nodes.size());
        // 6F holds 18 bytes: 84 with 7 bytes, then A5 with 7 bytes (50 04 56495341 00). Only 84
        // and 50 are listed, and the 9F02 after the top-level 00 is never reached.
        assertEquals("84", nodes.get(0).tag);
        assertEquals("a0000000031010", nodes.get(0).value);
        assertEquals("56495341", TlvParser.findByTag(nodes, "50").value);
        assertNull(TlvParser.findByTag(nodes, "9F02"));
        // a later parse leaves this result as it was
        TlvParser.parse("9F2201E1");
        assertEquals(2, nodes.size());
        assertEquals("84", nodes.get(0).tag);
    }

    @Test
    public void readsLongLengthsAndMultiByteTags() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 200; i++) value.append("AB");
        // 81C8 is the long form with one length byte: 0xC8 = 200 bytes, which is 400 hex digits.
        List<TlvNode> nodes = TlvParser.parse("DF0281C8" + value + "9F2201E1");
        assertEquals(2, nodes.size());
        assertEquals("df02", nodes.get(0).tag);
        assertEquals("81c8", nodes.get(0).lengthBytes);
        assertEquals(400, nodes.get(0).value.length());
        assertEquals("e1", TlvParser.findByTag(nodes, "9F22").value);
    }

    @Test
    public void truncatedInputGivesWhatWasReadOrNull() {
        // 5A 02 1234 is complete. 95 0A asks for 10 bytes but only 2 follow, so the result holds
        // the one complete node.
        List<TlvNode> nodes = TlvParser.parse("5A02123495" + "0A1122");
        assertEquals(1, nodes.size());
        assertEquals("1234", nodes.get(0).value);
        // 9F02 asks for 0x10 = 16 bytes and none follow. Because no node is complete, the result
        // is null rather than an empty list.
        assertNull(TlvParser.parse("9F0210"));
        assertNull(TlvParser.parse(""));
    }

    @Test
    public void parseItemsReadsADolWithoutValues() {
        // The DOL reads as 9F02 06, 9F03 06, 9F1A 02, 95 05 and 5F2A 02: five tag-length pairs
        // with no values between them.
        List<TlvNode> items = TlvParser.parseItems("9F02069F03069F1A0295055F2A02");
        assertEquals(5, items.size());
        assertEquals("5f2a", items.get(4).tag);
        assertEquals("02", items.get(4).lengthBytes);
        assertNull(items.get(4).value);
    }
}
