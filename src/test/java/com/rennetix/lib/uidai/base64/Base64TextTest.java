/*
 * Checks Base64Text.decode on UTF-8 text whose encoding contains a line break, and repeats a few
 * ByteStrings checks on null and byte order under Robolectric.
 */
package com.rennetix.lib.uidai.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64TextTest {

    @Test
    public void decodesUtf8Text() {
        // "upi://pay?pa=ab@x&am=1.00₹" with a line break in the encoding
        assertEquals("upi://pay?pa=ab@x&am=1.00\u20b9", Base64Text.decode("dXBpOi8vcGF5P3BhPWFiQHgmYW09\nMS4wMOKCuQ=="));
    }

    @Test
    public void charsetHelpersKeepNullAndByteOrder() {
        assertNull(ByteStrings.toUtf8Bytes(null));
        // Two mark bytes plus two bytes for "A".
        assertEquals(4, ByteStrings.toUtf16Bytes("A").length);
        assertEquals("A", ByteStrings.toUtf16String(new byte[] {0x00, 0x41}));
        // The little-endian decoder reads 41 00 as "A" with no mark needed.
        assertEquals("A", ByteStrings.toUtf16LeString(new byte[] {0x41, 0x00}));
    }
}
