/*
 * Exercises the com.pos.sdk.utils helpers under Robolectric, which supplies the Bundle and Parcel
 * classes: hex and endian conversion in ByteUtils, TLV building and walking in TlvReader,
 * PosByteArray's parcel round trip, PosParameters' key=value text form and JSON-to-Bundle
 * conversion. Each test pins exact bytes or strings, so a change of format fails at once.
 */
package com.pos.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void hexAndEndianConversions() {
        // Hex input is read without regard to case ("FF" gives 0xff) while output is lower case;
        // an odd digit count such as "1a2" gives null, not a half byte.
        assertArrayEquals(new byte[]{0x1a, (byte) 0xff}, ByteUtils.hexToBytes("1aFF"));
        assertNull(ByteUtils.hexToBytes("1a2"));
        assertEquals("1aff", ByteUtils.bytesToHexString(new byte[]{0x1a, (byte) 0xff}));
        // Little endian puts the first byte lowest, so {1,2,3,4} reads as 0x04030201; big endian
        // of 0x0102 pads to four bytes with leading zeros, and four 0xff bytes read back as the
        // signed int -1.
        assertEquals(0x04030201, ByteUtils.littleEndianToInt(new byte[]{1, 2, 3, 4}));
        assertArrayEquals(new byte[]{0, 0, 1, 2}, ByteUtils.intToBigEndian(0x0102));
        assertEquals(-1, ByteUtils.bigEndianToInt(new byte[]{-1, -1, -1, -1}));
    }

    @Test
    public void tlvEncodeAndRead() {
        byte[] longValue = new byte[200];
        longValue[199] = 7;
        byte[] a = TlvReader.encodeByteTlv(0x41, (byte) 18);
        byte[] b = TlvReader.encodeTlv(0x42, longValue);
        // 200 exceeds 127, so the length takes the long form: 0x81 says one length byte follows,
        // then 0xc8 is 200; the two-argument bytesToHexString renders only the first 3 bytes.
        assertEquals("4281c8", ByteUtils.bytesToHexString(b, 3));
        // The one spare byte stays zero, so the reader meets a 00 after the second record.
        byte[] both = new byte[a.length + b.length + 1];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        TlvReader r = new TlvReader(both);
        assertEquals(0x41, r.getTag());
        assertArrayEquals(new byte[]{18}, r.getData());
        // next moves to the second record, whose 200-byte value ends in the 7 set above.
        assertTrue(r.next());
        assertEquals(200, r.getData().length);
        assertEquals(7, r.getData()[199]);
        // the trailing 00 ends the records
        assertFalse(r.next());
        // Tag 0x41 claims 5 value bytes but only 1 follows, so the record is expected to be
        // invalid.
        assertFalse(new TlvReader(new byte[]{0x41, 5, 1}).isValid());
    }

    @Test
    public void posByteArrayTravelsByParcel() {
        Parcel p = Parcel.obtain();
        new PosByteArray(new byte[]{1, 2, 3}, 3).writeToParcel(p, 0);
        // Rewinds the parcel so the read starts at the first value written.
        p.setDataPosition(0);
        PosByteArray out = new PosByteArray();
        out.readFromParcel(p);
        assertEquals(3, out.length);
        assertArrayEquals(new byte[]{1, 2, 3}, out.data);
        p.recycle();
    }

    @Test
    public void parametersFlattenAndUnflatten() {
        PosParameters params = new PosParameters();
        params.set("rate", 2);
        params.set("crc", true);
        // Entries are expected to flatten in the order they were set, joined by ';'.
        assertEquals("rate=2;crc=true", params.flatten());
        PosParameters back = new PosParameters();
        // The "bad" entry has no '=' and is skipped while its neighbours still parse; an absent
        // key gives -1 from getInt, and unflatten(null) is expected to clear what was loaded
        // before.
        back.unflatten("rate=3;bad;crc=false");
        assertEquals(3, back.getInt("rate"));
        assertFalse(back.getBoolean("crc"));
        assertEquals(-1, back.getInt("missing"));
        back.unflatten(null);
        assertEquals("", back.flatten());
    }

    @Test
    public void jsonToBundleKeepsFlatValues() {
        // 150000 fits an int and stays one, while 12345678901 exceeds Integer.MAX_VALUE
        // (2147483647) and comes back as a long; the nested object is dropped, and text that is
        // not JSON gives null.
        Bundle b = ByteUtils.jsonToBundle("{\"amount\":150000,\"big\":12345678901,\"name\":\"x\",\"nested\":{}}");
        assertEquals(150000, b.getInt("amount"));
        assertEquals(12345678901L, b.getLong("big"));
        assertEquals("x", b.getString("name"));
        assertFalse(b.containsKey("nested"));
        assertNull(ByteUtils.jsonToBundle("not json"));
    }
}
