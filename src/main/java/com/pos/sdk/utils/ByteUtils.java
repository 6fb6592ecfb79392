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
import java.util.List;

import org.json.JSONObject;

public class ByteUtils {
    private static final String TAG = "PosUtils";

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

    public static String bytesToLatin1String(byte[] bArr, int i11, int i12) {
        String str = null;
        // Returns null unless 0 <= i11 < length and 0 < i12 <= length - i11. An empty array or an
        // empty range gives null, not "".
        if (!(bArr == null || bArr.length == 0 || i11 < 0 || i12 <= 0 || i11 >= bArr.length || bArr.length - i11 < i12)) {
            byte[] bArr2 = new byte[i12];
            System.arraycopy(bArr, i11, bArr2, 0, i12);
            try {
                // ISO8859-1 maps each byte to the char of the same unsigned value, so the string
                // has exactly i12 chars.
                str = new String(bArr2, "ISO8859-1");
            } catch (UnsupportedEncodingException unused) {
            }
        }
        return str;
    }

    public static String prefixToLatin1String(byte[] bArr, int i11) {
        return bytesToLatin1String(bArr, 0, i11);
    }

    /**
     * Throws NullPointerException on null. Unlike the ranged overload, the length is read before
     * any check.
     */
    public static String allBytesToLatin1String(byte[] bArr) {
        return bytesToLatin1String(bArr, 0, bArr.length);
    }

    /**
     * Does no bounds check. i11 + i12 beyond the array throws ArrayIndexOutOfBoundsException. A
     * null array yields the marker "null!" instead of throwing.
     */
    public static String bytesToHex(byte[] bArr, int i11, int i12) {
        if (bArr == null) {
            return "null!";
        }
        StringBuilder sb2 = new StringBuilder(i12 * 2);
        for (int i13 = 0; i13 < i12; i13++) {
            // Shifting a negative byte sign-extends it, and & 15 keeps only the high nibble. For
            // (byte) 0xF0 this gives 'f'.
            sb2.append("0123456789abcdef".charAt((bArr[i11 + i13] >> 4) & 15));
            sb2.append("0123456789abcdef".charAt(bArr[i11 + i13] & 15));
        }
        return sb2.toString();
    }

    public static String bytesToHexString(byte[] bArr, int i11) {
        return bArr == null ? "null!" : bytesToHex(bArr, 0, i11);
    }

    public static String bytesToHexString(byte[] bArr) {
        return bArr == null ? "null!" : bytesToHexString(bArr, bArr.length);
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        try {
            byte[] bArr = new byte[(length / 2)];
            // The length is not checked for being even. An odd trailing character makes charAt(i11
            // + 1) throw, and that case returns null, as any non-hex character does.
            for (int i11 = 0; i11 < length; i11 += 2) {
                // The high nibble comes from the even index, so "1a" decodes to 0x1a.
                bArr[i11 / 2] = (byte) ((hexDigitValue(str.charAt(i11)) << 4) | hexDigitValue(str.charAt(i11 + 1)));
            }
            return bArr;
        } catch (RuntimeException unused) {
            return null;
        }
    }

    public static byte[] shortToLittleEndian(short s) {
        byte[] bArr = new byte[2];
        for (int i11 = 0; i11 < 2; i11++) {
            bArr[i11] = (byte) ((s >> (i11 * 8)) & 255);
        }
        return bArr;
    }

    public static byte[] shortToBigEndian(short s) {
        byte[] bArr = new byte[2];
        for (int i11 = 0; i11 < 2; i11++) {
            bArr[(2 - i11) - 1] = (byte) ((s >> (i11 * 8)) & 255);
        }
        return bArr;
    }

    public static byte[] intToLittleEndian(int i11) {
        byte[] bArr = new byte[4];
        for (int i12 = 0; i12 < 4; i12++) {
            bArr[i12] = (byte) ((i11 >> (i12 * 8)) & 255);
        }
        return bArr;
    }

    public static byte[] intToBigEndian(int i11) {
        byte[] bArr = new byte[4];
        for (int i12 = 0; i12 < 4; i12++) {
            bArr[(4 - i12) - 1] = (byte) ((i11 >> (i12 * 8)) & 255);
        }
        return bArr;
    }

    /**
     * Accepts 0..4 bytes, and an empty array gives 0. Four bytes can produce a negative int, for
     * example {0xff, 0xff, 0xff, 0xff} gives -1.
     */
    public static int littleEndianToInt(byte[] bArr) {
        if (bArr == null || bArr.length > 4) {
            throw new RuntimeException("invalid arg");
        }
        int i11 = 0;
        for (int i12 = 0; i12 < bArr.length; i12++) {
            i11 += (bArr[i12] & 255) << (i12 * 8);
        }
        return i11;
    }

    /**
     * The slice is [i11, i12), with i12 exclusive. Arrays.copyOfRange zero-fills past the end, so
     * an oversized i12 adds zero bytes. Those bytes do not change a little-endian value but do
     * shift a big-endian one.
     */
    public static int littleEndianSliceToInt(byte[] bArr, int i11, int i12) {
        return littleEndianToInt(Arrays.copyOfRange(bArr, i11, i12));
    }

    public static int bigEndianToInt(byte[] bArr) {
        if (bArr == null || bArr.length > 4) {
            throw new RuntimeException("invalid arg");
        }
        int i11 = 0;
        for (int i12 = 0; i12 < bArr.length; i12++) {
            // The first byte is the most significant one. A 3-byte input {0x01, 0x02, 0x03} gives
            // 0x010203.
            i11 += (bArr[i12] & 255) << (((bArr.length - i12) - 1) * 8);
        }
        return i11;
    }

    public static int bigEndianSliceToInt(byte[] bArr, int i11, int i12) {
        return bigEndianToInt(Arrays.copyOfRange(bArr, i11, i12));
    }

    public static short littleEndianToShort(byte[] bArr) {
        if (bArr == null || bArr.length > 2) {
            throw new RuntimeException("invalid arg");
        }
        short s = 0;
        for (int i11 = 0; i11 < bArr.length; i11++) {
            // The sum is truncated to 16 bits by the cast, so {0xff, 0xff} gives -1.
            s = (short) (s + ((bArr[i11] & 255) << (i11 * 8)));
        }
        return s;
    }

    public static short littleEndianSliceToShort(byte[] bArr, int i11, int i12) {
        return littleEndianToShort(Arrays.copyOfRange(bArr, i11, i12));
    }

    public static short bigEndianToShort(byte[] bArr) {
        if (bArr == null || bArr.length > 2) {
            throw new RuntimeException("invalid arg");
        }
        short s = 0;
        for (int i11 = 0; i11 < bArr.length; i11++) {
            s = (short) (s + ((bArr[i11] & 255) << (((bArr.length - i11) - 1) * 8)));
        }
        return s;
    }

    public static short bigEndianSliceToShort(byte[] bArr, int i11, int i12) {
        return bigEndianToShort(Arrays.copyOfRange(bArr, i11, i12));
    }

    public static void putByte(byte[] bArr, byte b11, int i11) {
        bArr[i11] = b11;
    }

    public static void putLowByte(byte[] bArr, int i11, int i12) {
        bArr[i12] = (byte) (i11 & 255);
    }

    public static void putBytes(byte[] bArr, byte[] bArr2, int i11) {
        System.arraycopy(bArr2, 0, bArr, i11, bArr2.length);
    }

    /**
     * Writes the low 16 bits of i11 at i12 and i12+1, and ignores the higher bits.
     */
    public static void putShortLittleEndian(byte[] bArr, int i11, int i12) {
        bArr[i12] = (byte) (i11 & 255);
        bArr[i12 + 1] = (byte) ((i11 >> 8) & 255);
    }

    public static void putShortBigEndian(byte[] bArr, int i11, int i12) {
        bArr[i12] = (byte) ((i11 >> 8) & 255);
        bArr[i12 + 1] = (byte) (i11 & 255);
    }

    public static void putIntLittleEndian(byte[] bArr, int i11, int i12) {
        bArr[i12] = (byte) (i11 & 255);
        bArr[i12 + 1] = (byte) ((i11 >> 8) & 255);
        bArr[i12 + 2] = (byte) ((i11 >> 16) & 255);
        bArr[i12 + 3] = (byte) ((i11 >> 24) & 255);
    }

    public static void putIntBigEndian(byte[] bArr, int i11, int i12) {
        bArr[i12] = (byte) ((i11 >> 24) & 255);
        bArr[i12 + 1] = (byte) ((i11 >> 16) & 255);
        bArr[i12 + 2] = (byte) ((i11 >> 8) & 255);
        bArr[i12 + 3] = (byte) (i11 & 255);
    }

    /**
     * Zero or a negative value returns at once. An interrupt ends the sleep early, and the
     * interrupted flag stays cleared.
     */
    public static void sleepMillis(int i11) {
        if (i11 > 0) {
            try {
                Thread.sleep((long) i11);
            } catch (InterruptedException unused) {
            }
        }
    }

    public static boolean isAsciiChar(char c) {
        // A char is unsigned, so this covers exactly U+0000..U+007F.
        return c <= 127;
    }

    /**
     * Throws on null. An empty string counts as ASCII.
     */
    public static boolean isAsciiString(String str) {
        for (int i11 = 0; i11 < str.length(); i11++) {
            if (!isAsciiChar(str.charAt(i11))) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsAsciiChar(String str) {
        for (int i11 = 0; i11 < str.length(); i11++) {
            if (isAsciiChar(str.charAt(i11))) {
                return true;
            }
        }
        return false;
    }

    public static int bytesToIntLittleEndian(byte b11, byte b12, byte b13, byte b14) {
        return (b11 & 255) + ((b12 & 255) << 8) + ((b13 & 255) << 16) + ((b14 & 255) << 24);
    }

    public static int bytesToIntBigEndian(byte b11, byte b12, byte b13, byte b14) {
        return ((b11 & 255) << 24) + ((b12 & 255) << 16) + ((b13 & 255) << 8) + (b14 & 255);
    }

    public static short bytesToShortLittleEndian(byte b11, byte b12) {
        return (short) ((b11 & 255) + ((b12 & 255) << 8));
    }

    public static short bytesToShortBigEndian(byte b11, byte b12) {
        return (short) (((b11 & 255) << 8) + (b12 & 255));
    }

    public static String bytesToCompactHex(byte[] bArr) {
        StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
        for (int i11 = 0; i11 < bArr.length; i11++) {
            // Appending a byte appends its decimal value. A nibble is 0..15, so 10..15 come out as
            // "10".."15" and not as a-f. The output is hex only for nibbles 0..9, as in BCD data.
            stringBuffer.append((byte) ((bArr[i11] & 240) >>> 4));
            stringBuffer.append((byte) (bArr[i11] & 15));
        }
        // Drops one leading '0' character when it is present. {0x01, 0x23} gives "123" rather than
        // "0123", so the result can have an odd length and does not round-trip through hexToBytes.
        return stringBuffer.toString().startsWith("0") ? stringBuffer.toString().substring(1) : stringBuffer.toString();
    }

    /**
     * An odd-length string gets one '0' prepended, so "abc" decodes as {0x0a, 0xbc}. An empty
     * string gives an empty array.
     */
    public static byte[] hexToBytesPadded(String str) {
        int length = str.length();
        if (length % 2 != 0) {
            str = "0" + str;
            length = str.length();
        }
        // This array is never used. The result is bArr2.
        byte[] bArr = new byte[length];
        if (length >= 2) {
            length /= 2;
        }
        byte[] bytes = str.getBytes();
        byte[] bArr2 = new byte[length];
        for (int i11 = 0; i11 < str.length() / 2; i11++) {
            byte b11 = bytes[i11 * 2];
            if (b11 >= 48 && b11 <= 57) {
                b11 = (byte) (b11 - 48);
            } else if (b11 < 97 || b11 > 122) {
                b11 = (byte) ((b11 - 65) + 10);
            } else {
                b11 = (byte) ((b11 - 97) + 10);
            }
            int i12 = i11 * 2;
            byte b12 = bytes[i12 + 1];
            if (b12 >= 48 && b12 <= 57) {
                b12 = (byte) (b12 - 48);
            } else if (b12 < 97 || b12 > 122) {
                b12 = (byte) ((b12 - 65) + 10);
            } else {
                b12 = (byte) ((b12 - 97) + 10);
            }
            bArr2[i11] = (byte) ((b11 << 4) + b12);
        }
        return bArr2;
    }

    public static byte[] hexToBytesAuto(String str) {
        return hexToBytesPaddedTo(str, str != null ? str.length() : 0);
    }

    // Left-pads the hex string with '0' up to the (even) length before decoding.
    public static byte[] hexToBytesPaddedTo(String str, int i11) {
        if (i11 % 2 != 0) {
            i11++;
        }
        while (str.length() < i11) {
            str = "0" + str;
        }
        byte[] bArr = new byte[(str.length() / 2)];
        char[] charArray = str.toCharArray();
        int i12 = 0;
        for (int i13 = 0; i13 < charArray.length; i13 += 2) {
            if (charArray[i13] >= '0' && charArray[i13] <= '9') {
                charArray[i13] = (char) (charArray[i13] - '0');
            } else if (charArray[i13] >= 'a' && charArray[i13] <= 'f') {
                // Subtracting ' ' (32) maps a lowercase letter to its uppercase form. The next
                // line then turns 'A'..'F' into 10..15, since 'A' - '0' - 7 = 10.
                charArray[i13] = (char) (charArray[i13] - ' ');
                charArray[i13] = (char) ((charArray[i13] - '0') - 7);
            } else {
                charArray[i13] = (char) ((charArray[i13] - '0') - 7);
            }
            int i14 = i13 + 1;
            if (charArray[i14] >= '0' && charArray[i14] <= '9') {
                charArray[i14] = (char) (charArray[i14] - '0');
            } else if (charArray[i14] >= 'a' && charArray[i14] <= 'f') {
                charArray[i14] = (char) (charArray[i14] - ' ');
                charArray[i14] = (char) ((charArray[i14] - '0') - 7);
            } else {
                charArray[i14] = (char) ((charArray[i14] - '0') - 7);
            }
            bArr[i12] = (byte) (charArray[i14] + (charArray[i13] << 4));
            i12++;
        }
        return bArr;
    }

    public static String bytesToHexNoPad(byte[] bArr) {
        return bytesRangeToHexNoPad(bArr, 0, bArr != null ? bArr.length : 0);
    }

    public static String bytesRangeToHexNoPad(byte[] bArr, int i11, int i12) {
        // Returns null for a null array or an empty range, so bytesToHexNoPad on an empty array
        // returns null. The upper bound is not checked.
        if (i12 <= 0 || i11 < 0 || bArr == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i13 = 0; i13 < i12; i13++) {
            stringBuffer.append(Integer.toHexString((bArr[i13 + i11] & 240) >> 4));
            stringBuffer.append(Integer.toHexString(bArr[i13 + i11] & 15));
        }
        return stringBuffer.toString();
    }

    public static void checkServiceVersion(String str) {
        // Reads the service-side version property and compares it with the SDK's own constant. A
        // mismatch only logs a warning.
        String str2 = SystemProperties.get("sys.pos.sub_service_version");
        // The SDK version is always published through the accessory manager, because the literal
        // is never empty.
        if (!TextUtils.isEmpty("2.1.47.20230728")) {
            PosAccessoryManager.getInstance().setSystemProperty("sys.pos.sub_sdk_version", "2.1.47.20230728");
        }
        if (!TextUtils.equals("2.1.47.20230728", str2)) {
            Logger.warn(str, "SDK_VERSION=(2.1.47.20230728) is not equals with SERVICE_VERSION=(" + str2 + "), may cause compatibility issue!");
        }
    }

    /**
     * Returns null for empty input, for JSON that fails to parse, and for an object with no keys.
     * Only flat primitive values and strings are copied. Nested objects, arrays and JSON null are
     * logged and skipped.
     */
    public static Bundle jsonToBundle(String str) {
        Bundle bundle = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jSONObject = new JSONObject(str);
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    String next = keys.next();
                    Object obj = jSONObject.get(next);
                    if (obj instanceof Integer) {
                        // org.json yields Integer for small integral numbers and Long beyond the
                        // int range, so the Bundle type follows the magnitude of the value.
                        bundle.putInt(next, ((Integer) obj).intValue());
                    } else if (obj instanceof Long) {
                        bundle.putLong(next, ((Long) obj).longValue());
                    } else if (obj instanceof Float) {
                        bundle.putFloat(next, ((Float) obj).floatValue());
                    } else if (obj instanceof Double) {
                        bundle.putDouble(next, ((Double) obj).doubleValue());
                    } else if (obj instanceof String) {
                        bundle.putString(next, (String) obj);
                    } else if (obj instanceof Boolean) {
                        bundle.putBoolean(next, ((Boolean) obj).booleanValue());
                    } else {
                        Logger.error(TAG, "jsonString2Bundle:: not support object type key= " + next + ", value= " + obj);
                    }
                }
            }
        } catch (Exception e11) {
            e11.printStackTrace();
        }
        return bundle;
    }

    /**
     * Returns null when no running process has the pid, or when the query fails.
     */
    public static String getProcessNameByPid(int i11) {
        try {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ActivityManagerNative.getDefault().getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo next = it.next();
                if (next.pid == i11) {
                    return next.processName;
                }
            }
            return null;
        } catch (Exception e11) {
            e11.printStackTrace();
            return null;
        }
    }

    public static boolean isAlphanumeric(byte b11) {
        // Accepts ASCII 0-9, A-Z and a-z only.
        return (b11 >= 48 && b11 <= 57) || (b11 >= 65 && b11 <= 90) || (b11 >= 97 && b11 <= 122);
    }

    public static String getSystemProperty(String str, String str2) {
        return SystemProperties.get(str, str2);
    }

    public static void setupWithContext(Context context, String str) {
    }
}
