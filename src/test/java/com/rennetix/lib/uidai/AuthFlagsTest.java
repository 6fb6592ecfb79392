/*
 * Pins how the UIDAI enum parsers match text (UsageFlag ignores case, AuthStatus takes only its
 * lower-case value, the others take their exact constant names) and checks ByteStrings' null
 * pass-through, byte-order marks and its error for an unknown charset.
 */
package com.rennetix.lib.uidai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rennetix.lib.uidai.authentication.common.types.core.FingerPosition;
import com.rennetix.lib.uidai.authentication.common.types.core.PgCode;
import com.rennetix.lib.uidai.authentication.common.types.core.YesNoFlag;
import com.rennetix.lib.uidai.authentication.uid_auth_request.model.AuthPurpose;
import com.rennetix.lib.uidai.authentication.uid_auth_request.model.UsageFlag;
import com.rennetix.lib.uidai.authentication.uid_auth_response.model.AuthStatus;
import com.rennetix.lib.uidai.base64.ByteStrings;
import org.junit.Test;

public class AuthFlagsTest {
    @Test
    public void usageFlagIgnoresCaseAndRejectsOtherText() {
        assertEquals(UsageFlag.y, UsageFlag.fromString("Y"));
        assertEquals(UsageFlag.n, UsageFlag.fromString("n"));
        // Only the one-letter forms match; "yes" and null both end in IllegalArgumentException
        // rather than a null result.
        assertThrows(IllegalArgumentException.class, () -> UsageFlag.fromString("yes"));
        assertThrows(IllegalArgumentException.class, () -> UsageFlag.fromString(null));
    }

    @Test
    public void authStatusMatchesItsLowerCaseValueOnly() {
        assertEquals(AuthStatus.Y, AuthStatus.fromString("y"));
        // The constant is Y but its value is "y", so the upper-case text is rejected.
        assertThrows(IllegalArgumentException.class, () -> AuthStatus.fromString("Y"));
    }

    @Test
    public void nameFlagsMatchTheirConstantNamesExactly() {
        assertEquals(YesNoFlag.N, YesNoFlag.fromString("N"));
        assertThrows(IllegalArgumentException.class, () -> YesNoFlag.fromString("y"));
        // G is round-tripped through its own value(), so this holds whatever that text is;
        // lower-case "p" is rejected.
        assertEquals(PgCode.G, PgCode.fromString(PgCode.G.value()));
        assertThrows(IllegalArgumentException.class, () -> PgCode.fromString("p"));
        assertEquals(AuthPurpose.X, AuthPurpose.fromString("X"));
        assertThrows(IllegalArgumentException.class, () -> AuthPurpose.fromString("Z"));
        assertEquals(FingerPosition.LEFT_INDEX, FingerPosition.fromString("LEFT_INDEX"));
        assertThrows(IllegalArgumentException.class, () -> FingerPosition.fromString("left_index"));
        // Unlike UsageFlag, a null name here surfaces as NullPointerException, not
        // IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> FingerPosition.fromString(null));
    }

    @Test
    public void byteStringsPassNullThroughAndMarkUtf16ByteOrder() {
        assertNull(ByteStrings.toUtf8Bytes(null));
        assertNull(ByteStrings.toUtf8String(null));
        // toUtf16Bytes writes big endian with a leading FE FF mark, so "A" takes 4 bytes; the
        // little-endian variant writes no mark, only 41 00.
        assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xFF, 0, 0x41}, ByteStrings.toUtf16Bytes("A"));
        assertArrayEquals(new byte[] {0x41, 0}, ByteStrings.toUtf16LeBytes("A"));
        // Decoding honours an FF FE mark as little endian and, with no mark, reads big endian, so
        // 00 41 is "A".
        assertEquals("A", ByteStrings.toUtf16String(new byte[] {(byte) 0xFF, (byte) 0xFE, 0x41, 0}));
        assertEquals("A", ByteStrings.toUtf16String(new byte[] {0, 0x41}));
        // é takes two bytes in UTF-8, so this round trip fails if either side uses a one-byte
        // charset.
        assertEquals("\u00e9", ByteStrings.toUtf8String(ByteStrings.toUtf8Bytes("\u00e9")));
        // An unknown charset name is reported as IllegalStateException whose message starts with
        // that name.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> ByteStrings.toBytes("A", "NO-SUCH"));
        assertTrue(e.getMessage().startsWith("NO-SUCH"));
    }
}
