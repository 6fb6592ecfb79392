/*
 * Checks the static byte and padding helpers by their results alone: hex parsing and printing, map
 * values stored as multi-byte encoded text, byte-array joining, padding measured in encoded bytes,
 * and length-prefixed fields. The tests share no state, so they can run in any order.
 */
package com.mf.mpos.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class ByteAndPadUtilTest {
    @Test
    public void hexToBytesGivesNullForNullOddOrNonHexInput() {
        // Case does not matter when parsing, since lower-case "1a" and upper-case "FF" both parse,
        // at two hex digits per byte.
        assertArrayEquals(new byte[] {0x1A, (byte) 0xFF, 0x00}, ByteUtil.hexToBytes("1aFF00"));
        assertArrayEquals(new byte[0], ByteUtil.hexToBytes(""));
        assertNull(ByteUtil.hexToBytes(null));
        // An odd digit count (three here) yields null, not a truncated array.
        assertNull(ByteUtil.hexToBytes("ABC"));
        // A non-hex digit also yields null, so null is the only failure result, while empty input
        // gives an empty array.
        assertNull(ByteUtil.hexToBytes("0G"));
    }

    @Test
    public void hexTextIsUpperCaseAndCoversOnlyTheGivenLength() {
        byte[] bytes = {(byte) 0xFF, 0x0A, 0x7F};
        // The length counts bytes, not characters: 2 prints FF and 0A and drops 7F.
        assertEquals("FF0A", ByteUtil.toHex(bytes, 2));
        // The spaced form puts a space after every byte, the last one included.
        assertEquals("FF 0A 7F ", ByteUtil.toSpacedHex(bytes, 3));
    }

    @Test
    public void mapValuesAreGbkBytes() {
        Map<String, Object> map = new HashMap<>();
        ByteUtil.putString(map, "name", "\u4e2d");
        ByteUtil.putByte(map, "flag", (byte) 7);
        // The single CJK character is stored as two bytes, and getStringValue decodes it back to
        // the same character.
        assertEquals(2, ByteUtil.getBytesValue(map, "name").length);
        assertEquals("\u4e2d", ByteUtil.getStringValue(map, "name"));
        assertEquals(7, ByteUtil.getByteValue(map, "flag"));
        // A missing key is not defaulted: getByteValue throws NullPointerException.
        assertThrows(NullPointerException.class, () -> ByteUtil.getByteValue(map, "missing"));
        // The arrays are joined in list order.
        assertArrayEquals(new byte[] {1, 2, 3}, ByteUtil.concatBytes(List.of(new byte[] {1}, new byte[] {2, 3})));
    }

    @Test
    public void paddingCountsGbkBytesAndAddsTheWholePadEachTime() {
        // The last argument picks the side: 0 pads on the left ("00042") and 1 pads on the right
        // ("7  ").
        assertEquals("00042", StringPadUtil.padLeftInt(42, "0", 5, 0));
        assertEquals("7  ", StringPadUtil.padLeftLong(7L, " ", 3, 1));
        // The CJK character counts as two bytes, so one space reaches width 3.
        assertEquals("\u4e2d ", StringPadUtil.padString("\u4e2d", " ", 3, 1));
        // The pad is added whole each time and never trimmed: two "AB" plus "X" make 5.
        assertEquals("ABABX", StringPadUtil.padString("X", "AB", 5, 0));
        // Text already past the width comes back unchanged, not cut.
        assertEquals("toolong", StringPadUtil.padString("toolong", "0", 3, 0));
    }

    @Test
    public void prefixLengthPutsTheCharCountBeforeTheTextAndNothingForEmptyText() {
        // The tag comes first, then the character count padded to three digits (3 becomes "003"),
        // then the text.
        assertEquals("9F003abc", StringPadUtil.prefixLength("9F", "abc", 3));
        // Empty or null text drops the tag as well and gives the empty string.
        assertEquals("", StringPadUtil.prefixLength("9F", "", 3));
        assertEquals("", StringPadUtil.prefixLength("9F", null, 3));
    }
}
