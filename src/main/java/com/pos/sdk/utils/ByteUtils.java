/*
 * Converts between byte arrays, hex strings, Latin-1 strings and little- or big-endian integers
 * for byte-level protocol work, and adds a few Android helpers for system properties, process
 * lookup and JSON-to-Bundle conversion. Every member is static and no mutable state is shared, so
 * any method can be called on its own in any order. The slice readers such as bigEndianSliceToInt
 * copy a range with Arrays.copyOfRange and pass it to the whole-array decoders. The put methods
 * write into a buffer the caller owns, at an offset the caller gives. The hex decoders differ on
 * odd lengths and bad characters: hexToBytes returns null, while the padded variants prepend '0'
 * and reject nothing.
 */
package com.pos.sdk.utils;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.pos.sdk.Logger;
import com.pos.sdk.accessory.PosAccessoryManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class ByteUtils {
    private static final String TAG = "PosUtils";

    /**
     * Accepts both upper and lower case, so 'b' gives ('b' - 'a') + 10 = 11. Any other character
     * throws, and hexToBytes relies on that to return null.
     */
    public static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'F') {
            return (c - 'A') + 10;
        } else if (c >= 'a' && c <= 'f') {
            return (c - 'a') + 10;
        } else {
            throw new RuntimeException("invalid hex char '" + c + "'");
        }
    }

    public static String bytesToLatin1String(byte[] data, int offset, int length) {
        String str = null;
        // Returns null unless 0 <= offset < data.length and 0 < length <= data.length - offset. An empty array or an
        // empty range gives null, not "".
        if (!(data == null || data.length == 0 || offset < 0 || length <= 0 || offset >= data.length || data.length - offset < length)) {
            byte[] slice = new byte[length];
            System.arraycopy(data, offset, slice, 0, length);
            // If the charset is not available, the exception is swallowed and str stays null.
            try {
                // ISO8859-1 maps each byte to the char of the same unsigned value, so the string
                // has exactly length chars.
                str = new String(slice, "ISO8859-1");
            } catch (UnsupportedEncodingException unused) {
            }
        }
        return str;
    }

    public static String prefixToLatin1String(byte[] data, int length) {
        return bytesToLatin1String(data, 0, length);
    }

    public static String allBytesToLatin1String(byte[] data) {
        // data.length is read before bytesToLatin1String checks for null, so a null array throws
        // NullPointerException here instead of returning null.
        return bytesToLatin1String(data, 0, data.length);
    }

    /**
     * Does no bounds check. offset + length beyond the array throws ArrayIndexOutOfBoundsException. A
     * null array yields the marker "null!" instead of throwing.
     */
    public static String bytesToHex(byte[] data, int offset, int length) {
        if (data == null) {
            return "null!";
        }
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // The shift sign-extends a negative byte, but masking with 15 keeps only the high
            // nibble, so 0xAB yields 'a' and then 'b'.
            sb.append("0123456789abcdef".charAt((data[offset + i] >> 4) & 15));
            sb.append("0123456789abcdef".charAt(data[offset + i] & 15));
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] data, int length) {
        return data == null ? "null!" : bytesToHex(data, 0, length);
    }

    public static String bytesToHexString(byte[] data) {
        return data == null ? "null!" : bytesToHexString(data, data.length);
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        try {
            // For example, "0A1f" gives [0x0A, 0x1F], an empty string gives an empty array, and
            // "0g" gives null.
            byte[] bytes = new byte[(length / 2)];
            // The length is not checked for being even. An odd trailing character makes charAt(i
            // + 1) throw, and that case returns null, as any non-hex character does.
            for (int i = 0; i < length; i += 2) {
                bytes[i / 2] = (byte) ((hexDigitValue(str.charAt(i)) << 4) | hexDigitValue(str.charAt(i + 1)));
            }
            return bytes;
        } catch (RuntimeException unused) {
            return null;
        }
    }

    /**
     * Byte i takes bits i*8..i*8+7, so 0x1234 gives [0x34, 0x12].
     */
    public static byte[] shortToLittleEndian(short s) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = (byte) ((s >> (i * 8)) & 255);
        }
        return bytes;
    }

    public static byte[] shortToBigEndian(short s) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            // Byte i goes to index 1 - i, so 0x1234 gives [0x12, 0x34].
            bytes[(2 - i) - 1] = (byte) ((s >> (i * 8)) & 255);
        }
        return bytes;
    }

    /**
     * 0x01020304 gives [0x04, 0x03, 0x02, 0x01].
     */
    public static byte[] intToLittleEndian(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((value >> (i * 8)) & 255);
        }
        return bytes;
    }

    public static byte[] intToBigEndian(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The lowest byte is written to the last index, so 0x01020304 gives [0x01, 0x02, 0x03,
            // 0x04].
            bytes[(4 - i) - 1] = (byte) ((value >> (i * 8)) & 255);
        }
        return bytes;
    }

    /**
     * Accepts 0 to 4 bytes, and an empty array gives 0. Each byte is masked to 0..255 before
     * shifting, so [0x34, 0x12] gives 0x1234. A fourth byte of 0x80 or more makes the result
     * negative.
     */
    public static int littleEndianToInt(byte[] bytes) {
        if (bytes == null || bytes.length > 4) {
            throw new RuntimeException("invalid arg");
        }
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            value += (bytes[i] & 255) << (i * 8);
        }
        return value;
    }

    /**
     * The slice is [from, to), with to exclusive. Arrays.copyOfRange zero-fills past the end, so
     * an end index past the array adds zero bytes. Those bytes do not change a little-endian value but do
     * shift a big-endian one.
     */
    public static int littleEndianSliceToInt(byte[] bytes, int from, int to) {
        return littleEndianToInt(Arrays.copyOfRange(bytes, from, to));
    }

    /**
     * Byte i is shifted by (length - 1 - i) * 8, so [0x12, 0x34] gives 0x1234 and a single byte
     * gives its unsigned value.
     */
    public static int bigEndianToInt(byte[] bytes) {
        if (bytes == null || bytes.length > 4) {
            throw new RuntimeException("invalid arg");
        }
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            value += (bytes[i] & 255) << (((bytes.length - i) - 1) * 8);
        }
        return value;
    }

    public static int bigEndianSliceToInt(byte[] bytes, int from, int to) {
        // copyOfRange throws when from > to or from is out of range.
        return bigEndianToInt(Arrays.copyOfRange(bytes, from, to));
    }

    public static short littleEndianToShort(byte[] bytes) {
        if (bytes == null || bytes.length > 2) {
            throw new RuntimeException("invalid arg");
        }
        short s = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The sum is narrowed to short at each step, so [0xFF, 0xFF] gives -1, not 65535.
            s = (short) (s + ((bytes[i] & 255) << (i * 8)));
        }
        return s;
    }

    public static short littleEndianSliceToShort(byte[] bytes, int from, int to) {
        return littleEndianToShort(Arrays.copyOfRange(bytes, from, to));
    }

    public static short bigEndianToShort(byte[] bytes) {
        if (bytes == null || bytes.length > 2) {
            throw new RuntimeException("invalid arg");
        }
        short s = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The first byte becomes the high byte when there are two bytes, so [0x80, 0x01] gives
            // (short) 0x8001, which is negative.
            s = (short) (s + ((bytes[i] & 255) << (((bytes.length - i) - 1) * 8)));
        }
        return s;
    }

    public static short bigEndianSliceToShort(byte[] bytes, int from, int to) {
        return bigEndianToShort(Arrays.copyOfRange(bytes, from, to));
    }

    public static void putByte(byte[] data, byte value, int offset) {
        data[offset] = value;
    }

    public static void putLowByte(byte[] data, int value, int offset) {
        data[offset] = (byte) (value & 255);
    }

    public static void putBytes(byte[] dest, byte[] src, int offset) {
        // All of src is copied. If dest holds fewer than offset + src.length bytes, arraycopy
        // throws and dest is left unchanged.
        System.arraycopy(src, 0, dest, offset, src.length);
    }

    /**
     * Writes the low 16 bits of value at offset and offset+1, and ignores the higher bits.
     */
    public static void putShortLittleEndian(byte[] data, int value, int offset) {
        data[offset] = (byte) (value & 255);
        data[offset + 1] = (byte) ((value >> 8) & 255);
    }

    public static void putShortBigEndian(byte[] data, int value, int offset) {
        // The high byte is written first, so 0x1234 at offset 0 gives data[0] = 0x12 and data[1] =
        // 0x34. Bits above 16 are ignored.
        data[offset] = (byte) ((value >> 8) & 255);
        data[offset + 1] = (byte) (value & 255);
    }

    public static void putIntLittleEndian(byte[] data, int value, int offset) {
        // 0x01020304 is written as 04 03 02 01. The caller must supply offset + 4 bytes of room.
        data[offset] = (byte) (value & 255);
        data[offset + 1] = (byte) ((value >> 8) & 255);
        data[offset + 2] = (byte) ((value >> 16) & 255);
        data[offset + 3] = (byte) ((value >> 24) & 255);
    }

    public static void putIntBigEndian(byte[] data, int value, int offset) {
        // 0x01020304 is written as 01 02 03 04.
        data[offset] = (byte) ((value >> 24) & 255);
        data[offset + 1] = (byte) ((value >> 16) & 255);
        data[offset + 2] = (byte) ((value >> 8) & 255);
        data[offset + 3] = (byte) (value & 255);
    }

    public static void sleepMillis(int millis) {
        // Zero or a negative value returns at once. An interrupt ends the sleep early and is
        // swallowed; Thread.sleep clears the interrupt flag when it throws, so the caller cannot
        // see the interrupt.
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException unused) {
            }
        }
    }

    public static boolean isAsciiChar(char c) {
        // char is unsigned, so this is true exactly for U+0000 to U+007F.
        return c <= 127;
    }

    public static boolean isAsciiString(String str) {
        // An empty string gives true, and a null string throws.
        for (int i = 0; i < str.length(); i++) {
            if (!isAsciiChar(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsAsciiChar(String str) {
        // Returns true at the first ASCII char, and an empty string gives false.
        for (int i = 0; i < str.length(); i++) {
            if (isAsciiChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static int bytesToIntLittleEndian(byte b0, byte b1, byte b2, byte b3) {
        // The four terms fill separate bits, so + works like |. A b3 of 0x80 or more gives a
        // negative int.
        return (b0 & 255) + ((b1 & 255) << 8) + ((b2 & 255) << 16) + ((b3 & 255) << 24);
    }

    public static int bytesToIntBigEndian(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 255) << 24) + ((b1 & 255) << 16) + ((b2 & 255) << 8) + (b3 & 255);
    }

    public static short bytesToShortLittleEndian(byte b0, byte b1) {
        // The result is narrowed to short, so (0xFF, 0x80) gives 0x80FF as a negative short.
        return (short) ((b0 & 255) + ((b1 & 255) << 8));
    }

    public static short bytesToShortBigEndian(byte b0, byte b1) {
        return (short) (((b0 & 255) << 8) + (b1 & 255));
    }

    public static String bytesToCompactHex(byte[] data) {
        // A null array throws here.
        StringBuffer stringBuffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // StringBuffer has no append(byte), so each nibble widens to int and is appended as a
            // decimal number. For nibbles 0 to 9 this matches hex: [0x05, 0x12] builds "0512", and
            // the one leading '0' is then dropped to give "512".
            stringBuffer.append((byte) ((data[i] & 240) >>> 4));
            stringBuffer.append((byte) (data[i] & 15));
        }
        return stringBuffer.toString().startsWith("0") ? stringBuffer.toString().substring(1) : stringBuffer.toString();
    }

    public static byte[] hexToBytesPadded(String str) {
        int length = str.length();
        // An odd length gets a leading '0', so "abc" decodes as "0abc" to [0x0A, 0xBC].
        if (length % 2 != 0) {
            str = "0" + str;
            length = str.length();
        }
        // This array is never used. The result is out.
        byte[] unusedArray = new byte[length];
        if (length >= 2) {
            length /= 2;
        }
        byte[] chars = str.getBytes();
        byte[] out = new byte[length];
        for (int i = 0; i < str.length() / 2; i++) {
            // Digits are reduced by subtracting '0'. Any byte outside 'a'..'z' is treated as upper
            // case, so 'A' gives 65 - 65 + 10 = 10; no character is rejected.
            byte high = chars[i * 2];
            if (high >= 48 && high <= 57) {
                high = (byte) (high - 48);
            } else if (high < 97 || high > 122) {
                high = (byte) ((high - 65) + 10);
            } else {
                high = (byte) ((high - 97) + 10);
            }
            byte low = chars[i * 2 + 1];
            if (low >= 48 && low <= 57) {
                low = (byte) (low - 48);
            } else if (low < 97 || low > 122) {
                low = (byte) ((low - 65) + 10);
            } else {
                low = (byte) ((low - 97) + 10);
            }
            out[i] = (byte) ((high << 4) + low);
        }
        return out;
    }

    public static byte[] hexToBytesAuto(String str) {
        // Pads only to the string's own length rounded up to even, so "abc" becomes "0abc".
        return hexToBytesPaddedTo(str, str != null ? str.length() : 0);
    }

    // Left-pads the hex string with '0' up to the (even) length before decoding.
    public static byte[] hexToBytesPaddedTo(String str, int length) {
        // A length shorter than the string adds no padding and cuts nothing. For example, ("1f",
        // 4) becomes "001f" and gives [0x00, 0x1F].
        if (length % 2 != 0) {
            length++;
        }
        while (str.length() < length) {
            str = "0" + str;
        }
        byte[] out = new byte[(str.length() / 2)];
        char[] charArray = str.toCharArray();
        int outIndex = 0;
        for (int i = 0; i < charArray.length; i += 2) {
            if (charArray[i] >= '0' && charArray[i] <= '9') {
                charArray[i] = (char) (charArray[i] - '0');
            } else if (charArray[i] >= 'a' && charArray[i] <= 'f') {
                // A lower-case letter first drops by 32 (' ') to upper case, then '0' + 7 = 55 is
                // subtracted, so 'f' gives 102 - 32 - 55 = 15. The else branch takes 55 off any
                // other character without checking it.
                charArray[i] = (char) (charArray[i] - ' ');
                charArray[i] = (char) ((charArray[i] - '0') - 7);
            } else {
                charArray[i] = (char) ((charArray[i] - '0') - 7);
            }
            int next = i + 1;
            if (charArray[next] >= '0' && charArray[next] <= '9') {
                charArray[next] = (char) (charArray[next] - '0');
            } else if (charArray[next] >= 'a' && charArray[next] <= 'f') {
                charArray[next] = (char) (charArray[next] - ' ');
                charArray[next] = (char) ((charArray[next] - '0') - 7);
            } else {
                charArray[next] = (char) ((charArray[next] - '0') - 7);
            }
            // The high nibble is shifted left by 4 and added to the low nibble, so the chars "bc"
            // give 11 * 16 + 12 = 0xBC.
            out[outIndex] = (byte) (charArray[next] + (charArray[i] << 4));
            outIndex++;
        }
        return out;
    }

    public static String bytesToHexNoPad(byte[] data) {
        return bytesRangeToHexNoPad(data, 0, data != null ? data.length : 0);
    }

    public static String bytesRangeToHexNoPad(byte[] data, int offset, int length) {
        // Returns null for a zero or negative length, a negative offset or a null array, so an
        // empty array passed through bytesToHexNoPad also gives null. An offset + length past the
        // end throws.
        if (length <= 0 || offset < 0 || data == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Integer.toHexString of a 0..15 value is one lowercase digit, so each byte yields two
            // chars and 0x0A gives "0a".
            stringBuffer.append(Integer.toHexString((data[i + offset] & 240) >> 4));
            stringBuffer.append(Integer.toHexString(data[i + offset] & 15));
        }
        return stringBuffer.toString();
    }

    public static void checkServiceVersion(String tag) {
        // Reads the service's version property and publishes the SDK's hard-coded version to a
        // separate property through PosAccessoryManager. A mismatch, including an unset service
        // property read as "", only logs a warning under the caller's tag.
        String serviceVersion = SystemProperties.get("sys.pos.sub_service_version");
        if (!TextUtils.isEmpty("2.1.47.20230728")) {
            PosAccessoryManager.getInstance().setSystemProperty("sys.pos.sub_sdk_version", "2.1.47.20230728");
        }
        if (!TextUtils.equals("2.1.47.20230728", serviceVersion)) {
            Logger.warn(tag, "SDK_VERSION=(2.1.47.20230728) is not equals with SERVICE_VERSION=(" + serviceVersion + "), may cause compatibility issue!");
        }
    }

    public static Bundle jsonToBundle(String json) {
        Bundle bundle = null;
        try {
            // The Bundle is created only when the first key is seen. Null or empty input, an
            // object with no keys, or a parse failure (caught below) all return null.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    String key = keys.next();
                    // Values keep whatever boxed type org.json produced. Nested objects, arrays
                    // and JSON null fall into the else branch, where they are logged and skipped.
                    Object value = jsonObject.get(key);
                    if (value instanceof Integer) {
                        bundle.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        bundle.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, ((Double) value).doubleValue());
                    } else if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, ((Boolean) value).booleanValue());
                    } else {
                        Logger.error(TAG, "jsonString2Bundle:: not support object type key= " + key + ", value= " + value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static String getProcessNameByPid(int pid) {
        try {
            // Returns the name of the first running process whose pid matches. The result is null
            // when none matches, or when any exception occurs, in which case the exception is
            // printed.
            Iterator<ActivityManager.RunningAppProcessInfo> it = ActivityManagerNative.getDefault().getRunningAppProcesses().iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo next = it.next();
                if (next.pid == pid) {
                    return next.processName;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAlphanumeric(byte b) {
        // Tests the ASCII ranges '0'-'9', 'A'-'Z' and 'a'-'z'. Bytes of 0x80 and above are
        // negative, so they give false.
        return (b >= 48 && b <= 57) || (b >= 65 && b <= 90) || (b >= 97 && b <= 122);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        // Returns defaultValue when the property is unset or empty.
        return SystemProperties.get(key, defaultValue);
    }

    public static void setupWithContext(Context context, String str) {
    }
}
